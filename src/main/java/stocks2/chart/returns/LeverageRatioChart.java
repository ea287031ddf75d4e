/*
 * Charts each position's effective leverage, computed as effective exposure divided by valuation,
 * with decimal labels.
 */
package stocks2.chart.returns;

import app.chart.bar.LabelFormat;
import app.ui.extract.Extractor;
import stocks2.returns.base.ComparisonChartTemplate;

public final class LeverageRatioChart extends ComparisonChartTemplate {
    public static final LeverageRatioChart INSTANCE = new LeverageRatioChart();

    private LeverageRatioChart() {
        super("Leverage ratio", null, "Effective leverage ratio");
        valueFormat = LabelFormat.Decimal;
        // Divides a copy of the exposure, not the position's own vector, and then turns zero
        // ratios into NaN; for example, an exposure of 0 over a valuation of 500 gives NaN.
        dataSupplier = Extractor.factory(p -> p.getEffectiveExposure().copy().divideTagged(p.getValuation())
                .replaceTagged(0.0, Double.NaN));
    }
}
