package stocks2.sell.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.format.DateUtil;
import app.format.Formats;
import app.ui.dialog2.MessageDialog;
import app.ui.FxThread;
import stocks2.core.columns.PortfolioFixture;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.TransactionType;
import stocks2.gui.EditDialog;

/** The capital gains tab: this tax year's realized gain, and what selling the rest would add. */
class CgtCalculatorComponentTest {

    private static PortfolioTransactionStore store;

    @BeforeAll
    static void start() throws Exception {
        FxThread.start();
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        // The timeline ends on the last weekday, so a sale then is in the current tax year.
        int sold = DateUtil.previousWeekday(DateUtil.toDateInt(LocalDate.now()));
        int bought = DateUtil.previousWeekday(DateUtil.toDateInt(DateUtil.toLocalDate(sold).minusYears(2)));
        fx.trade(TransactionType.Buy, sec, bought, 100000, "10", "-1000", "0");
        fx.trade(TransactionType.Sell, sec, sold, 100000, "-4", "600", "0");
        fx.price(sec, bought, 100);
        fx.price(sec, sold, 150);
        // Sold out this tax year: its row shows the gain, with nothing left to sell.
        var gone = fx.security("BETA");
        fx.trade(TransactionType.Buy, gone, bought, 100000, "5", "-500", "0");
        fx.trade(TransactionType.Sell, gone, sold, 100000, "-5", "650", "0");
        fx.price(gone, sold, 130);
        store = fx.open();
    }

    private static <T> T fx(Callable<T> step) throws Exception {
        return FxThread.call(step, 10);
    }

    /** The footer's totals, in its order: proceeds, unused gain, realized gain. */
    private static List<String> totals(Node root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextField t && t.getStyleClass().contains("table-footer")) {
            texts.add(t.getText());
        }
        if (root instanceof Parent p) {
            for (Node child : p.getChildrenUnmodifiable()) {
                texts.addAll(totals(child));
            }
        }
        return texts;
    }

    private static String money(double value) {
        return Formats.currency.formatValue(value);
    }

    @Test
    void sellingEverythingRealizesTheUnusedGain() throws Exception {
        var window = fx(() -> {
            var c = new CgtCalculatorComponent();
            var w = new EditDialog((MessageDialog) null, c);
            c.onPofoUpdated(store);
            return w;
        });
        Node content = window.rootPane.getCenter();
        // The rows are built in a later pulse of the FX thread.
        assertEquals(List.of(money(0), money(300), money(350)), fx(() -> totals(content)));

        fx(() -> {
            findButton(content, "What if I were to sell everything ?").fire();
            return null;
        });
        assertEquals(List.of(money(900), money(0), money(650)), fx(() -> totals(content)));
    }

    private static Button findButton(Node root, String text) {
        if (root instanceof Button b && text.equals(b.getText())) {
            return b;
        }
        if (root instanceof Parent p) {
            for (Node child : p.getChildrenUnmodifiable()) {
                Button found = findButton(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
