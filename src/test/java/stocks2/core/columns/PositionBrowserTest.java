/*
 * Tests the positions tab with one ModelFixture holding two buys of VOD, opened once for all
 * tests. Each test builds a browser on the JavaFX thread, gives it the store through onPofoUpdated
 * and reads the first column's cells back out of that thread.
 */
package stocks2.core.columns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.control.TableColumn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.table.DataColumn;
import app.ui.dialog2.MessageDialog;
import app.ui.FxThread;
import stocks2.core.actions.ModelFixture;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.gui.EditDialog;

/** The positions tab: one row per value of the group-by choice, named in its own column. */
class PositionBrowserTest {

    private static ModelFixture fixture;
    private static PortfolioTransactionStore store;

    @BeforeAll
    static void start() throws Exception {
        FxThread.start();
        fixture = new ModelFixture();
        fixture.buy("100", "500", 20240102);
        fixture.buy("50", "260", 20240105);
        store = fixture.open(false);
    }

    private static <T> T fx(Callable<T> step) throws Exception {
        // Runs the step on the FX thread through FxThread.call and returns its result to the test
        // thread.
        return FxThread.call(step, 10);
    }

    @Test
    void eachSecurityIsOneRowNamedInTheFirstColumn() throws Exception {
        // The buys' cash legs make a position in the base currency beside the shares.
        List<Object> cells = fx(() -> {
            var browser = new PositionBrowser(fixture.core);
            new EditDialog((MessageDialog) null, browser);
            browser.onPofoUpdated(store);
            TableColumn first = (TableColumn) browser.getColumns().getFirst();
            // The column name, the first two cells and the row count are gathered into one list so
            // that a single assertEquals compares them all.
            return List.of(((DataColumn) first).spec.name, first.getCellData(0), first.getCellData(1), browser.getItems().size());
        });
        // The base-currency position sorts before VOD in the first column.
        assertEquals(List.of("Security name", "GBP", "VOD", 2), cells);
    }

    @Test
    void incomeIsGroupedByTaxYear() throws Exception {
        String year = fx(() -> {
            var browser = new IncomePositionBrowser(fixture.core);
            new EditDialog((MessageDialog) null, browser);
            browser.onPofoUpdated(store);
            return (String) ((TableColumn) browser.getColumns().getFirst()).getCellData(0);
        });
        // Both buys fall in January 2024, which lies in the UK tax year running from April 2023 to
        // April 2024.
        assertEquals("2023-2024", year);
    }
}
