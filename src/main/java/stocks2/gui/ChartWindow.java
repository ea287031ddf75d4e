package stocks2.gui;

import javafx.scene.layout.HBox;

import app.chart.AbstractChart;
import app.ui.dialog2.MessageDialog;

/**
 * A window showing one chart; the chart stops listening for changes when the window closes.
 */
public class ChartWindow extends MessageDialog
{
	private final AbstractChart chart;

	public ChartWindow(MessageDialog owner, AbstractChart chart)
	{
		super(owner, Stylesheets.stylesheets);
		this.chart = chart;
		initOwner(owner);

		chart.setModel(this);
		rootPane.setCenter(chart.getContent());
		rootPane.setBottom(createFooter());
		// A chart draws its series in onHide, as a view fills its form there.
		chart.onHide();
		setWidth(1000);
		setHeight(650);

		setOnShowing(e -> chart.onShow());
	}

	@Override
	protected void customize(HBox buttons)
	{
		buttons.getChildren().add(statusLabel);
	}

	@Override
	protected void onClosed()
	{
		chart.onDispose();
		super.onClosed();
	}
}
