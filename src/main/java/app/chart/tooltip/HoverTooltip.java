/*
 * Base for chart tooltips that follow the mouse. On each move it hit-tests the plot, highlights
 * the data item under the cursor, installs the shared tooltip on that item's node and asks the
 * subclass to set the text. Zero show and hide delays with an indefinite duration make it appear
 * and vanish at once. Only one item is highlighted at a time: moving to another item, off every
 * item, or out of the pane restores the previous node's style and effect and removes the tooltip.
 */
package app.chart.tooltip;

import app.chart.ChartPart;
import app.chart2.AbstractXyChart;
import app.chart2.XySeriesBase;

import javafx.scene.chart.XYChart;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.util.Duration;

/*------------------------------------------------------------------------------------------------------------------------*/
/** Custom {@link Tooltip} behaviour - without show delay, for instant updates */
public abstract class HoverTooltip extends ChartPart {
/*------------------------------------------------------------------------------------------------------------------------*/
protected XySeriesBase series;

/**
 * The highlighted item, or null when none; subclasses read it in update.
 */
XYChart.Data dataItem;

final Tooltip tooltip = new Tooltip();

/**
 * One glow effect shared by every instance, set up once in the static block.
 */
private static DropShadow highlightEffect;

static {
	highlightEffect = new DropShadow();
	highlightEffect.setColor(Color.rgb(255,255,150));
	highlightEffect.setRadius(19);
	highlightEffect.setOffsetX(0);
	highlightEffect.setOffsetY(0);
	highlightEffect.setSpread(0.4);
}

/*------------------------------------------------------------------------------------------------------------------------*/
protected HoverTooltip(AbstractXyChart chart) {
	super(chart);
	tooltip.setShowDelay(Duration.ZERO);
	tooltip.setShowDuration(Duration.INDEFINITE);
	tooltip.setHideDelay(Duration.ZERO);
	pane.setOnMouseMoved(e -> onMove(e));
	pane.setOnMouseExited(e -> onExit(e));
}

private void onExit(MouseEvent e) {
	hideTooltip();
}
private void onMove(MouseEvent e) {
	var point = ((AbstractXyChart) chart).plotNode.sceneToLocal(e.getSceneX(), e.getSceneY());
	// From the hit-test result, slot 1 holds the data item and slot 2 its series.
	var r = ((AbstractXyChart) chart).hitTest(point);

	var data = (XYChart.Data) r[1];
	// The series is stored even when no item was hit.
	this.series = (XySeriesBase) r[2];

	if (data == null) {
		hideTooltip();
		return;
	}
	// A reference comparison: staying on the same item skips re-styling and re-installing, and
	// only refreshes the text.
	if (dataItem != data) {
		// We're hovering over a new data item
		hideTooltip();
		dataItem = data;
		var node = (StackPane) dataItem.getNode();
		node.setStyle("-fx-background-color:yellow");
		node.setEffect(highlightEffect);
		Tooltip.install(node,tooltip);
	}
	update();
}

/*------------------------------------------------------------------------------------------------------------------------*/
private void hideTooltip() {
	if (dataItem != null) {
		var node = (StackPane) dataItem.getNode();
		node.setEffect(null);
		node.setStyle(null);	// Clear the custom style set before
		Tooltip.uninstall(node, null);
		// Clearing this makes the next hover over the same item count as new and highlight it
		// again.
		dataItem = null;
	}
}
/*------------------------------------------------------------------------------------------------------------------------*/
/** Set the tooltip content for the hovered data item */
protected abstract void update();
/*------------------------------------------------------------------------------------------------------------------------*/
}// HoverTooltip
/*----------------------------------------------------------------------------------------------------------------------*/
