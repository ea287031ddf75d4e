/*
 * Builds a benchmark comparison scatter chart of each position's daily simple returns, with an
 * added option to hide warnings. The chart starts disabled.
 */
package stocks2.summary.comparisons;

import java.util.function.Function;

import app.vector.TaggedVector;
import app.ui.extract.Extractor;
import app.chart.scatter.ScatterPlot;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.core.hypo.HypoRegistry;
import stocks2.chart.options.HideWarningsOption;
import stocks2.returns.base.VersusBenchmarkChart;

/**
 * Compares the daily percentage returns of each position
 */
public final class DailyReturnsComparison
extends VersusBenchmarkChart
{

    public DailyReturnsComparison(Position baseAsset) {
        super("Daily % returns comparison", null, "Daily return (%)",baseAsset);
        // The extractor is built from a function that reads the daily simple returns of each
        // position.
        super.dataSupplier=Extractor.factory((Function<Position,TaggedVector>)Position::getDailySimpleReturns);
        super.enabled=false;
    }
    
    /**
     * A Security is turned into the default position of the current hypo registry before the main
     * constructor runs.
     */
    public DailyReturnsComparison(Security sec) {
        this(HypoRegistry.current.defaultPosition(sec));
    }

    @Override
    protected final void addExtras(ScatterPlot chart) {
        chart.addChild(new HideWarningsOption());
    }

}
