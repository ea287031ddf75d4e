/*
 * Tests portfolio deletion, lookups of the built-in hypothetical portfolios, and cloning of
 * portfolios and single transactions. Each test runs against a fresh model from StoreFixture. The
 * portfolio clone is driven through the sidebar's context menu on the JavaFX thread, and its
 * result is read back from the transaction store on the test thread.
 */
package stocks2.core.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.Test;

import app.ui.FxThread;
import stocks2.core.accounts.Account;
import stocks2.core.currency.Currency2;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.gui.DialogOwner;

class PortfolioStoreTest {

    @Test
    void anEmptyPortfolioIsDeletedWithoutAskingAndStaysDeleted() throws Exception {
        var fx = new StoreFixture();
        var core = fx.load();
        var pofo = new Portfolio();
        core.portfolios.insertOne(pofo);

        // No dialog is passed: one would only be needed for a portfolio holding transactions.
        assertTrue(core.portfolios.deletePortfolio(pofo, null));
        // A second load from the same file shows the row is gone from the database as well as from
        // the model.
        assertNull(fx.load().portfolios.findById(pofo.recordId));
    }

    @Test
    void theHypotheticalPortfoliosAreFoundByIdWithoutBeingStored() throws Exception {
        var core = new StoreFixture().load();
        // HYPO_REINVEST and HYPO_IGNORE are static instances. Both lookups return the same
        // objects, not copies loaded from the database.
        assertSame(Portfolio.HYPO_REINVEST, core.portfolios.findById(Portfolio.HYPO_REINVEST.recordId));
        assertSame(Portfolio.HYPO_IGNORE, core.portfolios.lookupPortfolio(Portfolio.HYPO_IGNORE.recordId));
    }

    @Test
    void aClonedPortfolioKeepsItsTransactionsAmountsAndTimes() throws Exception {
        var core = new StoreFixture().load();
        var account = new Account();
        core.accountStore.insertOne(account);
        var pofo = new Portfolio();
        core.portfolios.insertOne(pofo);
        var deposit = Transaction2.forType(TransactionType.CashDeposit);
        deposit.groupId = pofo.recordId;
        deposit.account1 = account;
        deposit.currency = Currency2.baseCurrency;
        deposit.consideration = new BigDecimal("1000");
        deposit.sequenceNo = 143213;
        core.transactions.insertOne(deposit);

        // The UI is built and driven inside Platform.runLater. The future carries completion or
        // any error back to the test thread, which waits up to 20 seconds.
        FxThread.start();
        var done = new CompletableFuture<Void>();
        Platform.runLater(() -> {
            try {
                var sideBar = new DialogOwner().portfolioPane;
                sideBar.reloadItems();
                sideBar.selectPortfolio(pofo.recordId);
                // The menu is built as it shows, for the selection at that time.
                sideBar.getContextMenu().getOnShowing().handle(null);
                // If no item has that exact text, nothing fires and the orElseThrow below fails
                // the test.
                sideBar.getContextMenu().getItems().stream().filter(i -> "Clone this portfolio".equals(i.getText()))
                        .findFirst().ifPresent(MenuItem::fire);
                done.complete(null);
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        done.get(20, TimeUnit.SECONDS);

        // The copy is the cash deposit that sits outside the source portfolio.
        var copy = (Transaction2) core.transactions.entries().stream()
                .filter(t -> t.groupId != pofo.recordId && t.kind == TransactionType.CashDeposit).findFirst().orElseThrow();
        // compareTo is used because BigDecimal equals also compares scale, so 1000 and 1000.00
        // would differ.
        assertEquals(0, new BigDecimal("1000").compareTo(copy.consideration));
        assertEquals(143213, copy.sequenceNo);
        // A cloned portfolio keeps each transaction's date, unlike the single-row clone below.
        assertEquals(deposit.dateKey, copy.dateKey);
    }

    @Test
    void aClonedRowSavesAsANewRowWithTheSourcesFigures() throws Exception {
        var core = new StoreFixture().load();
        var account = new Account();
        core.accountStore.insertOne(account);
        var deposit = Transaction2.forType(TransactionType.CashDeposit);
        deposit.account1 = account;
        deposit.currency = Currency2.baseCurrency;
        deposit.consideration = new BigDecimal("1000");
        deposit.dateKey = 20240102;
        core.transactions.insertOne(deposit);

        // As the transactions tab's "Clone this row..." fills the new row before its editor saves it.
        var clone = Transaction2.forType(deposit.kind).copyDetailsFrom(deposit);
        core.transactions.insertOne(clone);

        assertEquals(2, core.transactions.entries().size());
        assertEquals(0, new BigDecimal("1000").compareTo(clone.consideration));
        assertSame(account, clone.account1);
        // The row clone takes the dateKey a fresh transaction of that type gets, not the source's
        // 20240102, while the amount and account are copied.
        assertEquals(Transaction2.forType(deposit.kind).dateKey, clone.dateKey);
    }
}
