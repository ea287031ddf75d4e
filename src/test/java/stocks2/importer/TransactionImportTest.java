/*
 * Drives the transaction import window for the fixture's portfolio on the JavaFX thread. An
 * account is picked in the page's combo box, the rows are pasted and Next is pressed; Import, when
 * pressed, stores transactions in the core transaction store and dividend rows as cash dividends
 * in the corporate-action store. The fixture is shared by every test, so each test finds its own
 * results by their date keys, or compares counts taken before and after.
 */
package stocks2.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.FxThread;
import stocks2.core.actions.ModelFixture;
import stocks2.core.dividend.CashDividend;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.importer2.TransactionImportWindow;

/**
 * Rows pasted into the transactions import window become the portfolio's transactions, and
 * dividend rows its dividend templates, once the user presses Import.
 */
class TransactionImportTest {

    private static ModelFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        // The FX thread must run before the window is built inside fx().
        FxThread.start();
        fixture = new ModelFixture();
    }

    private static <T> T fx(Callable<T> step) throws Exception {
        return FxThread.call(step, 10);
    }

    /**
     * Depth-first search that returns the first node of the type in child order, or null if there
     * is none.
     */
    private static <T extends Node> T find(Node root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Parent p) {
            for (Node child : p.getChildrenUnmodifiable()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void press(ImportDialog dialog, String text) {
        for (Node n : ((Pane) dialog.rootPane.getBottom()).getChildren()) {
            if (n instanceof Button b && b.getText().equals(text)) {
                b.fire();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Opens the window for the fixture's portfolio, pastes the rows and presses Next. */
    private static ImportDialog importRows(String rows, boolean pickAccount) {
        // The window is built on the calling thread, so importRows must run inside fx().
        ImportDialog dialog = new TransactionImportWindow(fixture.portfolio.recordId);
        if (pickAccount) {
            // Without this, no account is chosen and Next does not leave the first page.
            find(dialog.getPage(), ComboBox.class).setValue(fixture.account);
        }
        find(dialog.getPage(), TextArea.class).setText(rows);
        press(dialog, "Next >");
        return dialog;
    }

    private static List<Transaction2> imported(TransactionType kind) {
        // Transactions of the given kind in the fixture's portfolio whose sessionId is null.
        return fixture.core.transactions.entries().stream()
                .filter(t -> t.kind == kind && t.groupId == fixture.portfolio.recordId && t.sessionId == null)
                .map(t -> (Transaction2) t).toList();
    }

    @Test
    void tradesAndDividendsAreStoredWithTheirSigns() throws Exception {
        int buysBefore = imported(TransactionType.Buy).size();
        fx(() -> {
            // Type words are matched case-insensitively and may be abbreviated. The buy gives a
            // quantity and a price in the sixth column, the sell a negative quantity and a
            // consideration of 12, and the divi row a per-share amount.
            ImportDialog dialog = importRows(
                    "2024-03-01,Buy,VOD,10,,2.5\n"
                    + "2024-03-08,sell,VOD,-4,12\n"
                    + "2024-03-20,divi,VOD,,,0.05\n", true);
            assertEquals(buysBefore, imported(TransactionType.Buy).size(), "nothing is kept before Import");
            press(dialog, "Import");
            return null;
        });

        Transaction2 buy = imported(TransactionType.Buy).stream().filter(t -> t.dateKey == 20240301).findFirst().orElseThrow();
        // 10 × 2.5 gives a consideration of -25.00, negative for a buy. assertEquals uses
        // BigDecimal.equals here, so the scale of two also has to match.
        assertEquals(new BigDecimal("-25.00"), buy.consideration);
        assertEquals(new BigDecimal("10"), buy.quantity);
        assertSame(fixture.account, buy.account1);
        assertSame(fixture.security, buy.security);
        assertEquals(120000, buy.sequenceNo);

        Transaction2 sell = imported(TransactionType.Sell).stream().filter(t -> t.dateKey == 20240308).findFirst().orElseThrow();
        assertEquals(new BigDecimal("-4"), sell.quantity);
        // compareTo ignores scale, so only the value is checked.
        assertEquals(0, new BigDecimal("12").compareTo(sell.consideration));

        CashDividend dividend = fixture.core.corpActionStore.entries().stream()
                .filter(a -> a instanceof CashDividend).map(a -> (CashDividend) a)
                .filter(d -> d.date == 20240320).findFirst().orElseThrow();
        assertEquals(0, new BigDecimal("0.05").compareTo(dividend.amount));
        // The dividend row becomes a cash dividend with no sessionId.
        assertNull(dividend.sessionId);
    }

    @Test
    void withdrawalsAndFeesLowerCashByTheirAmounts() throws Exception {
        fx(() -> {
            // w is a withdrawal of 300 and f a fee of 12.
            press(importRows("2024-07-01,w,VOD,,300\n2024-07-02,f,VOD,,12\n", true), "Import");
            return null;
        });

        Transaction2 withdrawal = imported(TransactionType.CashWithdrawal).stream().filter(t -> t.dateKey == 20240701).findFirst().orElseThrow();
        // The withdrawal's total is the negated amount, -300.
        assertEquals(0, new BigDecimal("-300").compareTo(withdrawal.getTotal()));
        // As the fee editor stores it: the amount as fee, so the total is its negative.
        Transaction2 fee = imported(TransactionType.OneOffPayment).stream().filter(t -> t.dateKey == 20240702).findFirst().orElseThrow();
        assertEquals(0, new BigDecimal("12").compareTo(fee.fee));
        assertEquals(0, new BigDecimal("-12").compareTo(fee.getTotal()));
    }

    @Test
    void aDividendGivenAsACashTotalIsSharedOverTheSharesHeldAtItsExDate() throws Exception {
        fx(() -> {
            // 400 shares are bought before the ex-date given in the eleventh column and 100 after
            // it. The row's own date is the pay date, and 100 is the cash total.
            ImportDialog dialog = importRows(
                    "2024-05-01,buy,VOD,400,1000\n"
                    + "2024-05-30,buy,VOD,100,260\n"
                    + "2024-06-28,dividend,VOD,,100,,,,,,2024-05-23\n", true);
            press(dialog, "Import");
            return null;
        });

        CashDividend dividend = fixture.core.corpActionStore.entries().stream()
                .filter(a -> a instanceof CashDividend && a.date == 20240523).map(a -> (CashDividend) a)
                .findFirst().orElseThrow();
        // The buy after the ex-date does not count: 100 / 400.
        assertEquals(0, new BigDecimal("0.25").compareTo(dividend.amount));
        // The row's leading date becomes the pay date.
        assertEquals(20240628, dividend.payDate);
    }

    @Test
    void aTotalThatDoesNotDivideExactlyGivesTheDecimalPerShareAmount() throws Exception {
        fx(() -> {
            // Three shares and a cash total of 100. With no ex-date column, the row date is the
            // ex-date, as the filter below shows.
            press(importRows("2023-01-03,buy,ACME,3,10\n2023-02-01,dividend,ACME,,100\n", true), "Import");
            return null;
        });

        CashDividend dividend = fixture.core.corpActionStore.entries().stream()
                .filter(a -> a instanceof CashDividend && a.date == 20230201).map(a -> (CashDividend) a)
                .findFirst().orElseThrow();
        // 100 / 3 is cut to the exact decimal shown; equals makes its scale part of the
        // expectation.
        assertEquals(new BigDecimal("33.33333333333333"), dividend.amount);
    }

    @Test
    void withoutAnAccountNothingIsImported() throws Exception {
        int before = imported(TransactionType.CashDeposit).size();
        fx(() -> {
            // No account is picked, so Next keeps the first page and Import is never pressed.
            ImportDialog dialog = importRows("2024-04-01,cash,VOD,,100\n", false);
            assertSame(dialog.getPage(), dialog.rootPane.getCenter());
            return null;
        });
        // The cash row stored no deposit.
        assertEquals(before, imported(TransactionType.CashDeposit).size());
    }
}
