/*
 * Opens price line charts in one of two modes, asset prices or currency values, each a shared
 * instance picked through of. Key presses and showAction both go through showForSelection, which
 * gathers the selected positions' ledger entries and securities and passes them to showReport.
 * showReport builds one plot, adds comparison rows only for securities that match the mode, and
 * opens the plot in a ChartWindow. addExtras adds the warning and currency options to every plot,
 * and the price edit menu only in asset mode.
 */
package stocks2.chart.returns;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javafx.scene.input.KeyCode;

import app.chart.SeriesSelection;
import app.chart.bar.LabelFormat;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.core.hypo.ReturnDisplayOptions;
import stocks2.gui.ChartWindow;
import stocks2.gui.SelectionContext;
import stocks2.chart.returns2.PriceEditMenu;
import stocks2.chart.options.CurrencyOption;
import stocks2.chart.options.HideWarningsOption;
import stocks2.returns.base.ComparisonChartTemplate;

public final class PriceChart extends ComparisonChartTemplate {
    public static final PriceChart SPLIT_ADJUSTED = new PriceChart(false);
    /**
     * This instance is private and reached only through of(true).
     */
    private static PriceChart CURRENCY = new PriceChart(true);

    /**
     * True for the currency variant; it decides which securities showReport keeps and whether the
     * price edit menu is added.
     */
    private boolean currencyMode;

    private PriceChart(boolean fx) {
        super("Price chart", "p", fx ? "Value of one unit of currency" : "Split-adjusted historic price of one unit");
        currencyMode = fx;
        valueFormat = LabelFormat.Decimal;
        dataSupplier = ReturnDisplayOptions::new;
    }


    @Override
    protected final void addExtras(DateLinePlot chart) {
        chart.addChild(new HideWarningsOption());
        chart.addChild(new CurrencyOption());
        if(!currencyMode) {
            chart.addChild(new PriceEditMenu());
        }
    }

    private void showForSelection(SelectionContext context){
        // Ledger entries from all selected items are merged; the set drops duplicates.
        HashSet transactions = new HashSet<>();
        // Every selected item is cast to Position, so a selection holding any other type throws
        // ClassCastException.
        context.getItems().forEach(s -> transactions.addAll(((Position) s).getLedgerEntries()));
        // The plotted series come from the securities collected from the items, while the
        // transactions passed along are the merged ledger entries.
        Collection positions = Position.collectSecurities(context.getItems());
        showReport(new SeriesSelection(context.owner).addItems(positions), transactions);
    }

    public final void showReport(SeriesSelection selection, Collection transactions) {
        // An empty selection returns before any plot or window is made.
        if(selection.getItems().isEmpty()) {
            return;
        }

        DateLinePlot plot = createLinePlot();
        for (Security s : (List<Security>) selection.getItems()) {
            // filter out currencies when in asset mode, and vice versa
            if ((currencyMode && s.isCurrency()) || (!currencyMode && !s.isCurrency())) {
                // Every matching security adds rows to the same plot root with the same shared
                // transaction set.
                addComparisonRows(plot, s, transactions, plot.getRoot());
            }
        }
        // The window opens even if no security matched the mode, leaving the plot empty.
        ChartWindow view = new ChartWindow(selection.owner, plot);
        view.setTitleText(this.title);
        view.show();
    }

    public static PriceChart of(boolean currencyMode) {
        return currencyMode ? CURRENCY : SPLIT_ADJUSTED;
    }

    @Override
    public final boolean handleKey(KeyCode key, SelectionContext context) {
        if (matchesKey(key)) {
            if (context.singleSecurity) {
                showForSelection(context);
                return true;
            } else {
                context.owner.showMessage("To use that feature, please select one or more individual securities", false);
            }
        }
        return false;
    }

    @Override
    public final void showAction(SeriesSelection selection) {
        // The selection must be a SelectionContext, otherwise the cast throws ClassCastException.
        showForSelection((SelectionContext)selection);
    }
}
