/*
 * Handles mouse input on a chart's pane. A primary-button drag draws a selection rectangle that
 * becomes the new axis range on release, and a drag with any other button pans both axes.
 * Scrolling zooms around the cursor, and a quick secondary click opens a context menu with
 * Recentre plus items added by the chart's extractors. onPress records the start point and both
 * axes' bounds, which onDrag and onRelease rely on; a null dragStart means no press is in
 * progress. Every manual range change turns auto-refresh off so the chosen range is kept, and
 * Recentre turns it back on.
 */
package app.chart.tooltip;

import app.ui.SeparatedContextMenu;
import app.chart.AbstractValueAxis;
import app.chart.ChartPart;
import app.chart.NumericAxis;
import app.chart2.AbstractXyChart;
import app.ui.extract.BaseExtractor;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

/** Allows selecting a range on a chart, zooming, panning and resetting to automatic range. */
public final class ChartZoomController extends ChartPart {
/*------------------------------------------------------------------------------------------------------------------------*/
private Rectangle selectionRect;

private AbstractValueAxis xAxis;
private NumericAxis yAxis;

/**
 * Press time in milliseconds; a secondary release within 240 ms of it counts as a click.
 */
private long pressTime;

/**
 * dragStart is in pane coordinates. The two range points pack an axis's bounds at press time as x
 * = lower, y = upper.
 */
private Point2D dragStart = null,
						  xRangeStart = null,
						  yRangeStart = null;

/*------------------------------------------------------------------------------------------------------------------------*/
public ChartZoomController(AbstractXyChart chart) {
	super(chart);
	xAxis = chart.getXAxis();
	yAxis = chart.getYAxis();
	selectionRect = new Rectangle();
	// Unmanaged, so the pane's layout leaves it alone and the handlers alone set its position and
	// size.
	selectionRect.setManaged(false);
	selectionRect.setFill(Color.LIGHTSEAGREEN.deriveColor(0,1,1, 0.5));
	pane.getChildren().add(selectionRect);
	pane.setOnScroll(   e -> onScroll(e)   );
	pane.setOnMousePressed(e -> onPress(e));
	pane.setOnMouseDragged(e -> onDrag(e));
	pane.setOnMouseReleased(e -> onRelease(e));
}
/*------------------------------------------------------------------------------------------------------------------------*/
private void onPress(MouseEvent e) {
	pressTime = System.currentTimeMillis();
	dragStart = new Point2D(e.getX(), e.getY());
	xRangeStart = new Point2D(xAxis.getLowerBound(),xAxis.getUpperBound());
	yRangeStart = new Point2D(((AbstractValueAxis) yAxis).getLowerBound(),((AbstractValueAxis) yAxis).getUpperBound());
}

private void onDrag(MouseEvent e) {
	if (dragStart == null) return;

	if (e.getButton() == MouseButton.PRIMARY) {
		// Taking the min corner and absolute sizes keeps width and height non-negative when
		// dragging up or left.
		selectionRect.setX(Math.min(e.getX(),dragStart.getX()));
		selectionRect.setY(Math.min(e.getY(),dragStart.getY()));
		selectionRect.setWidth(Math.abs(e.getX()-dragStart.getX()));
		selectionRect.setHeight(Math.abs(e.getY()-dragStart.getY()));
	} else {
		// Pan mode - update bounds according to drag movements
		var dragStartPlot = ((AbstractXyChart) chart).plotNode.sceneToLocal(pane.localToScene(dragStart));
		var dragNowPlot =   ((AbstractXyChart) chart).plotNode.sceneToLocal(pane.localToScene(e.getX(),e.getY()));

		// Both points are converted to plot coordinates and then to axis values. The offset is
		// therefore in data units, not pixels.
		var startXValue = xAxis.getValueForDisplay(dragStartPlot.getX()).doubleValue();
		var offsetX = xAxis.getValueForDisplay(dragNowPlot.getX()).doubleValue() - startXValue;
		var startYValue = ((AbstractValueAxis) yAxis).getValueForDisplay(dragStartPlot.getY()).doubleValue();
		var offsetY = ((AbstractValueAxis) yAxis).getValueForDisplay(dragNowPlot.getY()).doubleValue() - startYValue;

		// New bounds come from the press-time range, not the current one, so repeated drag events
		// do not compound. Example: with a range of 0..100, a rightward drag of 5 units gives
		// -5..95, and the data follows the cursor.
		xAxis.setLowerBound(xRangeStart.getX()-offsetX);
		xAxis.setUpperBound(xRangeStart.getY()-offsetX);

		((AbstractValueAxis) yAxis).setLowerBound(yRangeStart.getX()-offsetY);
		((AbstractValueAxis) yAxis).setUpperBound(yRangeStart.getY()-offsetY);
		((AbstractXyChart) chart).setAutoRefresh(false);
		((AbstractXyChart) chart).getChart().requestLayout();
	}
}

private void onRelease(MouseEvent e) {

	if (dragStart == null) return;
	// Only a short secondary press opens the menu. A longer secondary press is a pan and ends
	// without one.
	if (System.currentTimeMillis() - pressTime <= 240 && e.getButton() == MouseButton.SECONDARY) {
		var popup = new SeparatedContextMenu();
		var recentre = new MenuItem("Recentre");
		recentre.setOnAction(event -> {
			((AbstractXyChart) chart).setAutoRefresh(true);
			((AbstractXyChart) chart).refreshSeries();
		});
		popup.addItem(recentre);
		popup.addSeparator();
		// Each extractor may add its own entries to the menu for this click.
		for (BaseExtractor extractor: ((AbstractXyChart) chart).getChildren())
			extractor.onSeriesClick(e, popup);
		popup.show(((AbstractXyChart) chart).getModel(), e.getScreenX() + 10, e.getScreenY() + 10);

	}

	// If the user has dragged, resize the graph to that range
	if (selectionRect.getWidth() > 6 && selectionRect.getHeight()>6) {

		// Convert coordinates from the pane to the plot reference
		var p = ((AbstractXyChart) chart).plotNode.sceneToLocal(pane.localToScene(selectionRect.getLayoutBounds()));

		var minX = p.getMinX();
		var maxX = p.getMaxX();
		// A selection counts only if both sides exceed 6 pixels, so small slips while clicking do
		// not zoom.
		xAxis.setBounds(minX, maxX);

		var minY = p.getMinY();
		// The Y values are passed max first, the reverse of X; in plot pixels, maxY is the
		// rectangle's lower edge on screen.
		var maxY = p.getMaxY();
		((AbstractValueAxis) yAxis).setBounds(maxY, minY);

		((AbstractXyChart) chart).setAutoRefresh(false);
		((AbstractXyChart) chart).getChart().requestLayout();
	}
	// The rectangle is cleared so that the next release without a drag does not zoom to the old
	// selection.
	selectionRect.setWidth(0);
	selectionRect.setHeight(0);

	// Clearing this makes later drag and release events ignored until a new press.
	dragStart = null;
}
/*------------------------------------------------------------------------------------------------------------------------*/
private void onScroll(ScrollEvent e) {
	// Zoom in or out around the point where the mouse cursor is
	if (e.getDeltaY() == 0) return;

	// Convert coordinates from the pane to the plot reference
	var point = ((AbstractXyChart) chart).plotNode.sceneToLocal(pane.localToScene(e.getX(), e.getY()));
	double x = xAxis.getValueForDisplay(point.getX()).doubleValue(),
			 y = ((AbstractValueAxis) yAxis).getValueForDisplay(point.getY()).doubleValue();
	// A positive delta shrinks the distances to the bounds (zoom in), and a negative one grows
	// them. Example: with a range of 0..120, the cursor at 60 and a scroll up, l = u = 50, giving
	// 10..110. The value under the cursor stays put.
	double scale = e.getDeltaY()>0? 5./6 : 6./5;	 // fixed zoom step per scroll event

	// Scale the distances from the cursor value to each bound
	double l = (x - xAxis.getLowerBound()) * scale,
		     u = (xAxis.getUpperBound() - x) * scale;
	xAxis.setLowerBound(x - l);
	xAxis.setUpperBound(x + u);

	// Repeat for Y axis
	l = (y - ((AbstractValueAxis) yAxis).getLowerBound()) * scale;
	u = (((AbstractValueAxis) yAxis).getUpperBound() - y) * scale;
	((AbstractValueAxis) yAxis).setLowerBound(y - l);
	((AbstractValueAxis) yAxis).setUpperBound(y + u);

	((AbstractXyChart) chart).setAutoRefresh(false);
	((AbstractXyChart) chart).getChart().requestLayout();
}
/*------------------------------------------------------------------------------------------------------------------------*/
}// ChartZoomController
/*----------------------------------------------------------------------------------------------------------------------*/
