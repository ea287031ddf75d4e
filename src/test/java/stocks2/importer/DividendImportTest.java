/*
 * Drives the dividend import dialog on the JavaFX thread: rows are pasted, Next and then Import
 * are pressed, and the stored cash dividends are counted. All tests share one fixture, whose store
 * gains one dividend in @BeforeAll and keeps whatever each test adds. Each test therefore compares
 * against a count taken at its start, and picks dates that no other test uses.
 */
package stocks2.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.FxThread;
import stocks2.core.actions.ModelFixture;
import stocks2.core.currency.Currency2;
import stocks2.core.dividend.CashDividend;
import stocks2.importer.dividend.DiviImportDialog;

/** Imported dividends are matched against the security's stored ones by ex-date. */
class DividendImportTest {

    private static ModelFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        // The FX thread must run before any dialog is built through fx().
        FxThread.start();
        fixture = new ModelFixture();
        // The stored twin of the matching tests: its ex-date key and pay date, an amount of 0.10,
        // and the base currency.
        var stored = new CashDividend();
        stored.date = 20240520;
        stored.payDate = 20240610;
        stored.amount = new BigDecimal("0.10");
        stored.currency = Currency2.baseCurrency;
        fixture.add(stored);
    }

    private static <T> T fx(Callable<T> step) throws Exception {
        // Runs the step on the FX thread through FxThread.call with a limit of 10.
        return FxThread.call(step, 10);
    }

    private static void press(ImportDialog dialog, String text) {
        // Buttons are looked up by label in the bottom pane; a missing label throws, so a renamed
        // button fails the test rather than passing silently.
        for (Node n : ((Pane) dialog.rootPane.getBottom()).getChildren()) {
            if (n instanceof Button b && b.getText().equals(text)) {
                b.fire();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Pastes the rows (pay date, amount per share, ex-date, currency), presses Next and Import. */
    private static ImportDialog importRows(String rows) throws Exception {
        return fx(() -> {
            ImportDialog dialog = new DiviImportDialog(fixture.security);
            // Every text area on the first page gets the rows.
            for (Node n : dialog.getPage().getChildren()) {
                if (n instanceof TextArea area) {
                    area.setText(rows);
                }
            }
            // Import is pressed even when Next fails; the refusal tests rely on the dialog then
            // still showing its first page.
            press(dialog, "Next >");
            press(dialog, "Import");
            return dialog;
        });
    }

    private static long storedDividends() {
        // Counts only cash dividends whose sessionId is null.
        return fixture.core.corpActionStore.entries().stream()
                .filter(a -> a instanceof CashDividend && a.sessionId == null).count();
    }

    @Test
    void aKnownDividendIsSkippedAndANewOneAdded() throws Exception {
        long before = storedDividends();
        // The first row, with day-first dates and a currency, equals the stored dividend and is
        // skipped. The second, with ISO dates and no currency, is new, so the count rises by one.
        importRows("10/06/2024,0.10,20/05/2024,GBP\n2024-12-02,0.12,2024-11-14\n");

        assertEquals(before + 1, storedDividends());
        // Finds the new dividend by its ex-date key.
        CashDividend added = fixture.core.corpActionStore.entries().stream()
                .filter(a -> a instanceof CashDividend && a.date == 20241114)
                .map(a -> (CashDividend) a).findFirst().orElseThrow();
        assertEquals(20241202, added.payDate);
        // The import assigns the dialog's security to each dividend it adds.
        assertSame(fixture.security, added.getSecurity());
    }

    /** A downloaded dividend is stored without a pay date. */
    @Test
    void anImportedDividendWhoseStoredTwinHasNoPayDateIsSkipped() throws Exception {
        // Added with no pay date, like a downloaded dividend.
        var downloaded = new CashDividend();
        downloaded.date = 20230518;
        downloaded.amount = new BigDecimal("0.05");
        downloaded.currency = Currency2.baseCurrency;
        fixture.add(downloaded);
        long before = storedDividends();
        // The first row matches the twin by ex-date and amount even though it has a pay date, so
        // only the second row is added.
        importRows("2023-06-09,0.05,2023-05-18\n2023-12-01,0.06,2023-11-16\n");

        assertEquals(before + 1, storedDividends());
    }

    @Test
    void anAmountEqualInValueButNotInScaleCountsAsTheStoredOneWhileAnotherIsRefused() throws Exception {
        long before = storedDividends();
        // 0.100 equals the stored 0.10 in value, so the row is skipped and only the other row adds
        // one.
        importRows("2024-06-10,0.100,2024-05-20\n2022-12-01,0.07,2022-11-17\n");
        assertEquals(before + 1, storedDividends());

        // The same ex-date with an amount of 0.11 conflicts: the dialog stays on its page and
        // nothing more is stored.
        ImportDialog dialog = importRows("2024-06-10,0.11,2024-05-20\n");
        assertSame(dialog.getPage(), dialog.rootPane.getCenter());
        assertEquals(before + 1, storedDividends());
    }

    @Test
    void theSameExDateWithAnotherPayDateIsRefused() throws Exception {
        long before = storedDividends();
        // Same ex-date and amount as the stored dividend, but a pay date one day later, which is
        // refused.
        ImportDialog dialog = importRows("2024-06-11,0.10,2024-05-20\n");

        assertSame(dialog.getPage(), dialog.rootPane.getCenter());
        assertEquals(before, storedDividends());
    }
}
