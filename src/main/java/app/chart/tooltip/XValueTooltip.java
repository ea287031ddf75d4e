/*
 * Tooltip for date line plots. It shows the series name, then the current timeline's label for the
 * item's x index, followed by the y value formatted by the y axis's format.
 */
package app.chart.tooltip;

import app.timeline.Timeline;
import app.chart.line.DateLinePlot;

/*------------------------------------------------------------------------------------------------------------------------*/
public final class XValueTooltip extends HoverTooltip {
/*------------------------------------------------------------------------------------------------------------------------*/
public XValueTooltip(DateLinePlot plot) {
	super(plot);
}
/*------------------------------------------------------------------------------------------------------------------------*/
@Override protected final void update() {
	var format = ((DateLinePlot) chart).getYAxis().format.getRangeDef();
	// The x value here is an integer index into the timeline, not a date.
	int index = (Integer) dataItem.getXValue();
	String label = Timeline.getCurrent().labelAt(index);
	if (dataItem != null) {
		// The text has two lines: the series name, then label => formatted value.
		var text = series.name+"\n"+label+" => "+format.formatValue((Number) dataItem.getYValue());
		tooltip.setText(text);
	}
}
/*------------------------------------------------------------------------------------------------------------------------*/
}// XValueTooltip
/*----------------------------------------------------------------------------------------------------------------------*/
