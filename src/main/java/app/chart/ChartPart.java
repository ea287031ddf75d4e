/*
 * Base for chart parts that keep the chart and its plotPane, captured once at construction.
 */
package app.chart;

import javafx.scene.layout.StackPane;

public class ChartPart {
    protected final AbstractChart chart;
    protected final StackPane pane;

    public ChartPart(AbstractChart chart) {
        this.chart = chart;
        this.pane = chart.plotPane;
    }
}
