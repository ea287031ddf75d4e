package stocks2.chart.returns;

import app.vector.TaggedVector;
import app.chart.bar.LabelFormat;
import app.ui.extract.Extractor;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Security;
import stocks2.returns.base.ComparisonChartTemplate;

/**
 * Chart showing how security splits have affected our rebasing of prices.
 */
public final class SplitFactorChart extends ComparisonChartTemplate {
    public static final SplitFactorChart INSTANCE = new SplitFactorChart();

    private SplitFactorChart() {
        super("Split factor", null, "Security split factor (rebased to 1 unit today)");
        valueFormat = LabelFormat.Decimal;
        markTransactions = false;
        dataSupplier = Extractor.factory(p -> {
            // Rows are keyed by their group-by values, so the security comes from the holdings; a
            // row of several securities charts one of them.
            Security s = (Security) p.getSecurities().iterator().next();
            // Factors are read from the app model each time a series is built.
            return new TaggedVector(PortlyApp.getInstance().getModel().priceInfiller.getFactors(s));
        });
    }
}
