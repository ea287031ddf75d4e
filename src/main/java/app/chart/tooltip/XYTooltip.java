/*
 * Tooltip for scatter plots. It shows the series name, then y, then x, each formatted by its own
 * axis's format.
 */
package app.chart.tooltip;

import app.chart.scatter.ScatterPlot;

public final class XYTooltip extends HoverTooltip {
/*----------------------------------------------------------------------------------------------------------------------*/
public XYTooltip(ScatterPlot chart) {
	super(chart);
}
/*----------------------------------------------------------------------------------------------------------------------*/
@Override protected final void update() {
	// x takes its format from the value axis and y from the y axis, so each coordinate uses its
	// own axis's number style.
	var xFormat = ((ScatterPlot) chart).getValueAxis().format.getRangeDef();
	var yFormat = ((ScatterPlot) chart).getYAxis().format.getRangeDef();
	String xLabel = xFormat.formatValue((Number) dataItem.getXValue()),
			yLabel = yFormat.formatValue((Number) dataItem.getYValue()),
	text = series.name+"\ny = "+yLabel+"\nx = "+xLabel;
	// This is called on every mouse move, so the text tracks the hovered item without waiting for
	// the tooltip to reopen.
	tooltip.setText(text);
}
/*------------------------------------------------------------------------------------------------------------------------*/
}// XYTooltip
/*----------------------------------------------------------------------------------------------------------------------*/
