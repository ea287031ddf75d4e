/*
 * Base for one series of an AbstractXyChart: it owns the JavaFX series, an array mapping each
 * index to its data point, and a pane of warning and info overlays placed over the plot. render is
 * the rebuild path: the subclass prepares the source data, data points are created per index,
 * warning overlays come from non-NaN values that carry warnings, extra overlays are merged in, and
 * visibility follows the chart's flags. setNodeSize, called by the chart's layout pass, supplies
 * the gap and size used to place overlays and size point nodes. onHighlight positions the
 * last-point label.
 */
package app.chart2;

import app.chart.ChartSeries;
import app.chart.overlay.MessageOverlay;
import app.chart.overlay.OverlayRegistry;
import app.chart.overlay.WarningOverlay;
import app.ui.extract.Extractor;
import app.vector.TaggedVector;
import app.warning.Warnings;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public abstract class XySeriesBase extends ChartSeries
{
	protected final AbstractXyChart chart;

	protected final javafx.scene.chart.XYChart.Series series = new javafx.scene.chart.XYChart.Series();

	/**
	 * Indexed by source position, with null wherever createDataItem skipped a point, so an overlay
	 * can find the node for its index.
	 */
	private javafx.scene.chart.XYChart.Data[] dataItems;
	final Pane pane;
	/**
	 * -1 means no size has been applied yet; a nodeGap of 0 or less keeps every overlay hidden.
	 */
	private int nodeSize = -1;
	private int nodeGap = -1;

	protected TaggedVector source;
	private List<WarningOverlay> warningOverlays = new ArrayList<>();
	public OverlayRegistry items = new OverlayRegistry();
	protected final OverlayRegistry extraItems = new OverlayRegistry();
	public Label lastPointLabel;
	public boolean labelVisible = true;

	public XySeriesBase (AbstractXyChart chart, String name)
	{
		// An empty name is shown as "Total".
		super (name.isEmpty() ? "Total" : name);
		this.chart = chart;

		pane = new Pane();
		pane.setPickOnBounds (false); // don't capture mouse events, that belong to underlying chart (for zoom scroll ...)

		lastPointLabel = createLabel();

		series.setName (this.name);
	}

	// update on data change

	@Override
	public void render()
	{
		// prepareData must leave source set with a warnings array at least as long as its values
		// array, because both are read by index below.
		prepareData();
		rebuildNodes(); // update data items
		// New data nodes have not been sized yet, so resetting nodeSize makes the next setNodeSize
		// apply the size to them even when the size is unchanged.
		nodeSize = -1;

		warningOverlays.clear();

		// A warning overlay is made only for positions that hold a number; NaN positions get none.
		for (int i = 0; i < source.values.length; i++)
			if (!Double.isNaN (source.values[i]))
				if (Warnings.isPresent (source.warnings[i]))
					warningOverlays.add (new WarningOverlay (i, source.warnings[i]));

		collectPoints();

		for (var panel : items.values())
			extraItems.merge (panel);

		List<Node> nodes = new ArrayList<>();

		for (var panel : warningOverlays) nodes.add (panel.getNode());
		for (var panel : extraItems.values()) nodes.add (panel.getNode());

		// combine into 1 pane for layout reduction
		pane.getChildren().setAll (nodes);

		// Visibility is applied last, once every overlay node exists.
		setWarningsVisible (chart.showWarnings);
		setExtrasVisible (chart.showInfo);
	}

	protected abstract void prepareData();

	final void setWarningsVisible (boolean visible)
	{
		for (var panel : warningOverlays)
			updateItemVisibility (panel, visible);
	}

	final void setExtrasVisible (boolean visible)
	{
		for (var panel : extraItems.values())
			updateItemVisibility (panel, visible);
	}

	protected void collectPoints()
	{}

	// highlight (show merged last node label + icons)

	@Override
	public final void onHighlight()
	{
		// The highlight background is computed once from the JavaFX series and reused by later
		// toggles.
		if (background == null)
		{
			background = backgroundFor (series);
			label.setBackground (background);
			lastPointLabel.setBackground (background);
		}

		for (var panel : extraItems.values())
			updateItemVisibility (panel, chart.showInfo);

		for (var panel : warningOverlays)
			updateItemVisibility (panel, chart.showWarnings);

		if (series.getData().isEmpty()) return;
		javafx.scene.chart.XYChart.Data last = (javafx.scene.chart.XYChart.Data)series.getData().get (series.getData().size() - 1);
		if (last.getNode() == null) return;

		// The label goes 15 px right of the last point's node and is shown only if the chart is
		// visible and that spot lies inside the plot background; the spot is converted from
		// plot-background coordinates to plotPane coordinates through the scene.
		double x = last.getNode().getLayoutX() + 15.0;
		double y = last.getNode().getLayoutY();

		if (chart.visible && chart.plotNode.getLayoutBounds().contains (x, y))
		{
			var point = chart.plotPane.sceneToLocal (chart.plotNode.localToScene (x, y));
			lastPointLabel.relocate (point.getX(), point.getY());
			lastPointLabel.setVisible (true);
			lastPointLabel.setText (formatLabel (last));

			lastPointLabel.resize (
				lastPointLabel.prefWidth (-1.0),
				lastPointLabel.prefHeight (-1.0)
			);
		}
		else
			lastPointLabel.setVisible (false);
	}

	private void updateItemVisibility (MessageOverlay overlay, boolean uiVisible)
	{
		// An overlay shows only when its flag is on, the gap is positive, its index has a node,
		// and that node lies strictly inside the axis width and height; it is laid out at the
		// node's position even when it then stays hidden.
		boolean visible = false;

		if (uiVisible && (nodeGap > 0))
		{
			var dataItem = getDataItem (overlay.index);

			if ((dataItem != null) && (dataItem.getNode() != null))
			{
				double x = dataItem.getNode().getLayoutX();
				double y = dataItem.getNode().getLayoutY();
				var point = chart.plotPane.sceneToLocal (chart.plotNode.localToScene (x, y));
				overlay.layout (point.getX(), point.getY(), nodeGap, nodeSize);

				if ((x > 0.0) && (y > 0.0) && (x < chart.getXAxis().getWidth()) && (y < chart.getYAxis().getHeight()))
					visible = true;
			}
		}

		overlay.getNode().setVisible (visible);
	}

	public final void setNodeSize (int gap, int size)
	{
		// The gap is always stored, but node sizes are rewritten only when the size changes, and
		// every data node is cast to StackPane.
		nodeGap = gap;

		if (nodeSize != size)
		{
			nodeSize = size;

			for (Object item : series.getData())
			{
				StackPane node = (StackPane) ((javafx.scene.chart.XYChart.Data) item).getNode();
				node.setPrefSize (nodeSize, nodeSize);
			}
		}
	}

	@Override
	protected final void onToggle()
	{
		// An enabled series uses the highlight background and a disabled one uses the default; the
		// overlay pane, the series line node and every point node follow enabled.
		if (enabled)
		{
			label.setBackground (background);
			lastPointLabel.setBackground (background);
		}
		else
		{
			label.setBackground (defaultBackground);
			lastPointLabel.setBackground (defaultBackground);
		}

		pane.setVisible (enabled);

		if (series.getNode() != null)
			series.getNode().setVisible (enabled);

		series.getData().forEach (data ->
		{
			Node node = ((javafx.scene.chart.XYChart.Data) data).getNode();

			if (node != null)
				node.setVisible (enabled);
		});
	}

	protected void rebuildNodes()
	{
		// Points are created per index; a null from createDataItem leaves a null slot in dataItems
		// and is left out of the series.
		dataItems = new javafx.scene.chart.XYChart.Data[source.values.length];
		var list = new ArrayList<javafx.scene.chart.XYChart.Data>(source.values.length);

		for (int x = 0; x < source.values.length; x++)
		{
			javafx.scene.chart.XYChart.Data data = createDataItem (x);
			dataItems[x] = data;

			if (null != data)
				list.add (data);
		}

		series.getData().setAll (list);

		// With no points at all, a (0, 0.0) placeholder is added; dataItems then holds only nulls,
		// so no overlay finds a node.
		if (list.isEmpty())
			series.getData().add (new javafx.scene.chart.XYChart.Data (0, 0.0));

		// Reapplies the enabled visibility and backgrounds to the nodes just created.
		onToggle();
	}

	public final javafx.scene.chart.XYChart.Data getDataItem (int x)
	{
		// Returns null outside 0 to length - 1 and for a skipped index.
		return ((x >= 0) && (x < dataItems.length)) ? dataItems[x] : null;
	}

	// abstract

	protected abstract javafx.scene.chart.XYChart.Data createDataItem (int x);

	protected abstract String formatLabel (javafx.scene.chart.XYChart.Data lastPoint);

	// getters

	public final TaggedVector getSource()
	{
		return source;
	}

	public final Extractor getRoot()
	{
		return chart.getRoot();
	}
}
