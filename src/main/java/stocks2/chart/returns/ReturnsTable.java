/*
 * Extends NetQuantityChart, keeping its inherited key handling, settings and matching-returns data
 * source. showReport plots comparison rows for each selected security with no transactions and
 * opens them in a window. showAction throws on every call.
 */
package stocks2.chart.returns;

import java.util.Collections;
import java.util.List;

import app.chart.SeriesSelection;
import app.ui.extract.Extractor;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.gui.ChartWindow;
import stocks2.gui.SelectionContext;

public final class ReturnsTable extends NetQuantityChart {
    public static final ReturnsTable INSTANCE = new ReturnsTable();

    private ReturnsTable() {
        // The parent constructor runs first and sets the title, labels and no total; this line
        // assigns the same extractor again.
        dataSupplier = Extractor.factory(Position::getMatchingReturns);
    }

    public final void showReport(SeriesSelection selection) {
        // An empty selection returns before any plot is built.
        if(selection.isEmpty()) {
            return;
        }
        DateLinePlot plot = createLinePlot();
        for (Security s : (List<Security>) selection.getItems()) {
            // An empty list is passed, so no transactions are marked on any row.
            addComparisonRows(plot, s, Collections.emptyList(), plot.getRoot());
        }
        ChartWindow view = new ChartWindow(selection.owner, plot);
        view.setTitleText(this.title);
        view.show();
    }

    @Override
    public final void showAction(SeriesSelection selection) {
        SelectionContext context = (SelectionContext) selection;
        throw new RuntimeException();
    }
}
