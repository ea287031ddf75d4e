/*
 * Base for chart commands reached from a menu or a key. Both paths call showAction. showAction
 * skips an empty selection, asks the subclass for a chart via createChart and fills it via
 * renderSelection. It then opens the chart in a ChartWindow titled with title.
 */
package stocks2.returns.base;

import app.format.Formats;
import app.chart.AbstractChart;
import app.chart.SeriesSelection;
import app.ui.dialog2.MessageDialog;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;

import stocks2.gui.ChartWindow;
import stocks2.gui.SelectionContext;

public abstract class ChartAction
{
	public final String title;

	private String shortcut;
	public final String group;
	public final String description;

	public ChartAction(String title, String shortcut, String group, String description)
	{
		this.title = Formats.replacePound(title);

		// A null shortcut becomes empty, so buildTitle and matchesKey can call string methods on
		// it without a null check.
		if (shortcut == null) { shortcut = ""; }
		this.shortcut = shortcut;
		this.group = Formats.replacePound(group);
		this.description = Formats.replacePound(description);
	}

	/**
	 * Adds a menu item that shows this chart for the given selection.
	 */
	public void addMenuItem(Menu menu, SelectionContext selection)
	{
		final MenuItem item;
		(item = new MenuItem(buildTitle())).setOnAction(e -> showAction(selection));

		menu.getItems().add(item);
	}

	protected String buildTitle()
	{
		// Only the first character is shown: shortcut "ab" on title "Gains" gives "Gains (a)".
		final String shortcutTip = shortcut.isEmpty() ? "" : " (" + shortcut.charAt(0) + ")";
		return title + shortcutTip;
	}

	public void showAction(SeriesSelection selection)
	{
		if (selection.isEmpty()) { return; }

		final AbstractChart chart = createChart();
		renderSelection(chart, selection);

		final ChartWindow window;
		((MessageDialog) (window = new ChartWindow(selection.owner, chart))).setTitleText(title);
		window.show();
	}

	protected abstract AbstractChart createChart();

	public boolean handleKey(KeyCode e, SelectionContext selection)
	{
		if (matchesKey(e))
		{
			showAction(selection);
			return true;
		}
		else { return false; }
	}

	// Returns true if the key choice corresponds to the chart chosen
	public final boolean matchesKey(KeyCode e)
	{
		// Matching tests whether the shortcut contains the lower-cased key name, so shortcut "ab"
		// matches both the A and B keys, and an empty shortcut matches none.
		return shortcut.contains(e.toString().toLowerCase());
	}

	protected abstract void renderSelection(AbstractChart chart, SeriesSelection selection);
}
