/*
 * Charts each position's net quantity owned from its matching returns, with decimal labels and no
 * total row. The key handler opens the chart only when the context marks a single security and
 * shows a message otherwise; ReturnsTable extends this class.
 */
package stocks2.chart.returns;

import javafx.scene.input.KeyCode;

import app.chart.bar.LabelFormat;
import app.ui.extract.Extractor;
import stocks2.core.columns.Position;
import stocks2.gui.SelectionContext;
import stocks2.returns.base.ChartAction;
import stocks2.returns.base.ComparisonChartTemplate;

public class NetQuantityChart extends ComparisonChartTemplate {
    public static final NetQuantityChart INSTANCE = new NetQuantityChart();

    protected NetQuantityChart() {
        super("Net quantity owned", "qn", "Net quantity owned");
        valueFormat = LabelFormat.Decimal;
        dataSupplier = Extractor.factory(Position::getMatchingReturns);
        includeTotal = false;
    }

    @Override
    public final boolean handleKey(KeyCode key, SelectionContext context) {
        ChartAction action = this;
        // A matching key without a single-security selection shows the message but still returns
        // false, so the key counts as unhandled.
        if (matchesKey(key)) {
            if (context.singleSecurity) {
                action.showAction(context);
                return true;
            }
            context.owner.showMessage("To use that feature, please select one or more individual securities", false);
        }
        return false;
    }
}
