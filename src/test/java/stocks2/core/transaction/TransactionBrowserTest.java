/*
 * Tests the transactions tab on the JavaFX thread, using one ModelFixture shared by every test in
 * the class. Because of that sharing, transactions added in one test are still there in the next,
 * so the footer test compares totals with its own earlier reading rather than with fixed values.
 */
package stocks2.core.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.dialog2.MessageDialog;
import app.ui.FxThread;
import stocks2.core.actions.ModelFixture;
import stocks2.gui.EditDialog;

/** The transactions tab lists the open portfolio's transactions, newest first, and follows new ones. */
class TransactionBrowserTest {

    private static ModelFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        FxThread.start();
        fixture = new ModelFixture();
    }

    /**
     * Runs a step on the JavaFX thread and hands back its result, with 10 as the waiting limit
     * passed to FxThread.call.
     */
    private static <T> T fx(Callable<T> step) throws Exception {
        return FxThread.call(step, 10);
    }

    @Test
    void rowsAreNewestFirstAndANewTransactionIsAdded() throws Exception {
        Transaction later = fixture.buy("10", "50", 20240301);
        Transaction earlier = fixture.buy("10", "40", 20240105);
        var browser = fx(() -> {
            var b = new TransactionBrowser(fixture.core);
            // The browser is placed in an EditDialog that has no message dialog, before the open
            // portfolio is passed to it.
            new EditDialog((MessageDialog) null, b);
            b.onPofoUpdated(fixture.open(false));
            return b;
        });
        assertEquals(List.of(later, earlier), fx(() -> List.copyOf(browser.getItems())));

        // The buy is made on the JavaFX thread. Dated 20240401, it is the newest, so it must
        // appear at the top without the portfolio being reopened.
        Transaction added = fx(() -> fixture.buy("5", "30", 20240401));
        assertEquals(List.of(added, later, earlier), fx(() -> List.copyOf(browser.getItems())));
    }

    private static List<String> footers(TransactionBrowser browser) throws Exception {
        // Reads the text of each footer child, each cast to a TextField.
        return fx(() -> browser.footerPane.getChildren().stream().map(n -> ((TextField) n).getText()).toList());
    }

    @Test
    void footerTotalsFollowAnAddedAndARemovedTransaction() throws Exception {
        var browser = fx(() -> {
            var b = new TransactionBrowser(fixture.core);
            new EditDialog((MessageDialog) null, b);
            b.onPofoUpdated(fixture.open(false));
            return b;
        });
        List<String> before = footers(browser);
        Transaction2 added = fx(() -> fixture.buy("5", "30", 20240401));
        assertNotEquals(before, footers(browser));

        fx(() -> { fixture.core.transactions.deleteOne(added); return null; });
        // Deleting the added buy must bring every footer total back to its value before the buy
        // was added.
        assertEquals(before, footers(browser));
    }
}
