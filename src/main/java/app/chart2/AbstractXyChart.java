/*
 * Base for XY charts built on a JavaFX XYChart that a subclass creates, driven by a root Extractor
 * and extra child extractors, each of which gets this chart set on it. Adding or removing
 * XySeriesBase items also moves their overlay panes, last-point labels and JavaFX series into or
 * out of the plot. rebuild clears the shared cache, renders every series, calls refreshSeries when
 * autoRefresh is set, and builds a subtitle from the extractor labels. The autoRefresh flag also
 * gates refreshSeries in replaceSeries, and onHide turns it back on. Layout changes size the
 * per-point nodes from the pixel width of one x-axis unit.
 */
package app.chart2;

import app.ui.UiFactory;
import app.chart.AbstractChart;
import app.chart.AbstractValueAxis;
import app.chart.ChartSeries;
import app.chart.NumericAxis;
import app.chart.tooltip.ChartZoomController;
import app.ui.extract.BaseExtractor;
import stocks2.core.columns.Position;
import app.ui.extract.Extractor;
import ui.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javafx.geometry.NodeOrientation;
import javafx.geometry.Point2D;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public abstract class AbstractXyChart extends AbstractChart<XySeriesBase>
{
	// input data

	private final Extractor root;
	private final List<BaseExtractor> children = new ArrayList<>();

	// output data

	private final javafx.scene.chart.XYChart chart;
	protected boolean showWarnings = true;
	protected boolean showInfo = true;
	private boolean autoRefresh = true;

	public AbstractXyChart (Extractor root)
	{
		// The root gets this chart first; the JavaFX chart is then created, sized and put at the
		// front of plotPane, and its plot-background node is looked up because the series convert
		// overlay positions through it.
		this.root = root;
		root.setChart (this);

		chart = createChart();
		chart.setPrefWidth (1300);
		chart.setPrefHeight (700);
		chart.setAnimated (false);
		chart.setLegendVisible (false);

		plotNode = chart.lookup (".chart-plot-background");
		plotPane.getChildren().addFirst (chart);

		new ChartZoomController (this);
	}

	@Override
	public void onHide()
	{
		// Hiding turns auto refresh back on, so the rebuild below always calls refreshSeries.
		autoRefresh = true;
		rebuild();
	}

	public abstract void refreshSeries();

	public AbstractValueAxis getXAxis()
	{
		return (AbstractValueAxis) chart.getXAxis();
	}

	public final NumericAxis getYAxis()
	{
		return (NumericAxis) chart.getYAxis();
	}

	protected abstract javafx.scene.chart.XYChart createChart();

	@Override
	public void onLayoutChanged()
	{
		var xAxis = getXAxis();
		double dataCount = xAxis.getUpperBound() - xAxis.getLowerBound();
		// step is pixels per x-axis unit, e.g. a 600 px axis spanning 0 to 100 gives step 6, gap
		// min(16, 3 + 3) = 6 and size min(9, 3) = 3, while any step below 1 px sets both to 0,
		// which keeps every series overlay hidden.
		double step = xAxis.getWidth() / dataCount;

		int gap = step < 1.0 ? 0 : Math.min (16, 3 + (int) (step / 2.0));
		int size = step < 1.0 ? 0 : Math.min (9, (int) (step / 2.0));

		getSeries().forEach (series -> series.setNodeSize (gap, size));
	}

	public final void setShowWarnings (boolean showWarnings)
	{
		this.showWarnings = showWarnings;
		getSeries().forEach (series -> series.setWarningsVisible (showWarnings));
	}

	public final void setShowInfo (boolean showInfo)
	{
		this.showInfo = showInfo;
		getSeries().forEach (series -> series.setExtrasVisible (showInfo));
	}

	public final void rebuild()
	{
		// Emptying the shared cache before rendering means no entry from the previous build is
		// seen while the series render.
		cache.clear();
		getSeries().forEach (XySeriesBase::render);

		if (autoRefresh)
			refreshSeries();

		// The subtitle joins the root label with each non-empty child label and skips the root if
		// it is also a child: root "A" with child "B" gives "[A + B]", an empty root label with
		// child "B" gives "[B]", and all-empty labels clear the subtitle.
		StringBuilder labels = new StringBuilder();
		labels.append (root.getLabel());

		for (BaseExtractor child : children)
			if (child != root)
			{
				String label = child.getLabel();

				if (!label.isEmpty())
				{
					if (!labels.isEmpty())
						labels.append (" + ");

					labels.append (label);
				}
			}

		setSubtitle (labels.isEmpty() ? "" : ("[" + labels + "]"));
	}

	// children management

	public final void addChild (BaseExtractor child)
	{
		// The child gets this chart before it is stored; stored children are disposed together
		// with the chart.
		child.setChart (this);
		children.add (child);
	}

	public final List<BaseExtractor> getChildren()
	{
		return children;
	}

	// getters

	public final javafx.scene.chart.XYChart getChart()
	{
		return chart;
	}

	@Override
	public final void addSeries (Collection<? extends ChartSeries> series)
	{
		super.addSeries (series);
		List<javafx.scene.chart.XYChart.Series<?,?>> list = new ArrayList<>();

		for (XySeriesBase item : (Collection<XySeriesBase>) series)
		{
			// Each series pane goes in at index 1, just after the JavaFX chart, so a pane added
			// later is drawn beneath the earlier ones; the last-point label is added only when
			// labelVisible, and the JavaFX series are added in one addAll call.
			plotPane.getChildren().add (1, item.pane);

			if (item.labelVisible)
				seriesPane.getChildren().add (item.lastPointLabel);

			list.add (item.series);
		}

		chart.getData().addAll (list);
	}

	@Override
	public final void removeSeries (Collection<?> series)
	{
		super.removeSeries (series);
		List<javafx.scene.chart.XYChart.Series<?,?>> list = new ArrayList<>();

		for (XySeriesBase item : (Collection<XySeriesBase>) series)
		{
			plotPane.getChildren().remove (item.pane);
			// The label is removed whether or not it was added; removing a node that is absent
			// leaves the list unchanged.
			seriesPane.getChildren().remove (item.lastPointLabel);

			list.add (item.series);
		}

		chart.getData().removeAll (list);
	}

	@Override
	public final void replaceSeries (Collection<Position> series, Function<Position,? extends ChartSeries> createItem)
	{
		super.replaceSeries (series, createItem);

		// Replacing the series refreshes them right away unless auto refresh has been turned off.
		if (autoRefresh)
			refreshSeries();
	}

	public final void setAutoRefresh (boolean autoRefresh)
	{
		this.autoRefresh = autoRefresh;
	}

	public final boolean getAutoRefresh()
	{
		return autoRefresh;
	}

	// content

	@Override
	public final Region getContent()
	{
		var spinners = UiFactory.newSpacedColumn();

		// Options and toolbars appear only while the chart is visible: two checkboxes wired to the
		// info and warning setters, then each non-root child toolbar, then the root toolbar last;
		// the plot pane always follows and takes the remaining height.
		if (visible)
		{
			FlowPane spinnersLayout = new FlowPane();
			spinnersLayout.setHgap (16);
			spinnersLayout.setVgap (8);
			spinners.getChildren().add (spinnersLayout);

			// options

			CheckBox infoBox = new CheckBox ("Show info symbols ?");
			infoBox.setNodeOrientation (NodeOrientation.LEFT_TO_RIGHT);
			infoBox.setSelected (showInfo);
			infoBox.setOnAction (event -> setShowInfo (infoBox.isSelected()));
			spinnersLayout.getChildren().add (infoBox);

			CheckBox warningsBox = new CheckBox ("Show warning symbols ?");
			warningsBox.setNodeOrientation (NodeOrientation.LEFT_TO_RIGHT);
			warningsBox.setSelected (showWarnings);
			warningsBox.setOnAction (event -> setShowWarnings (warningsBox.isSelected()));
			spinnersLayout.getChildren().add (warningsBox);

			// spinners

			for (BaseExtractor selected : children)
				if (selected != root)
					spinnersLayout.getChildren().add (selected.createToolbar());

			spinnersLayout.getChildren().add (root.createToolbar());
		}

		spinners.getChildren().add (plotPane);
		VBox.setVgrow (plotPane, Priority.ALWAYS);
		return spinners;
	}

	public final Extractor getRoot()
	{
		return root;
	}

	public abstract Object[] hitTest (Point2D position);

	// cache

	public Map<String,Object> cache = new HashMap<>();

	@Override
	public void onDispose()
	{
		// Disposes each child extractor after the base cleanup, then drops them from the list.
		super.onDispose();
		children.forEach (Disposable::onDispose);
		children.clear();
	}
}
