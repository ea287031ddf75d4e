package stocks2.gui;

import java.util.Collection;

import app.chart.SeriesSelection;
import app.ui.dialog2.MessageDialog;
import stocks2.core.columns.Position;

/**
 * The positions a command acts on, with what the commands need to know about them.
 */
public class SelectionContext extends SeriesSelection
{
	/**
	 * Every item is one security's position; the single-security charts need this.
	 */
	public boolean singleSecurity;
	/**
	 * The items are rows of a portfolio's position table, so a share of the portfolio means
	 * something.
	 */
	public boolean portfolioView;

	public SelectionContext(MessageDialog owner)
	{
		super(owner);
	}

	public SelectionContext withItems(Collection items)
	{
		addItems(items);
		return this;
	}

	/**
	 * The row the user is on; charts show it as the selection's own position.
	 */
	public SelectionContext withFocus(Position position)
	{
		setData(position);
		return this;
	}

	public Position getPosition()
	{
		return (Position) getData();
	}
}
