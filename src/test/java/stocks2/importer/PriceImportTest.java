/*
 * Drives the price import dialog on the JavaFX thread and reads the fixture security's price
 * history to see what was stored. Rows are pasted into the page's text area, then Next and Import
 * are pressed by their labels. The fixture and its history are shared by every test, so the later
 * tests compare sizes taken before and after.
 */
package stocks2.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.FxThread;
import stocks2.core.actions.ModelFixture;
import stocks2.core.price2.PriceHistory;
import stocks2.importer.price.PriceImportDialog;

/** Prices pasted into the import window reach the security's price history only on Import. */
class PriceImportTest {

    private static ModelFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        // Starts the FX thread before the shared fixture and any dialog exist.
        FxThread.start();
        fixture = new ModelFixture();
    }

    private static <T> T fx(Callable<T> step) throws Exception {
        // Runs the step on the FX thread through FxThread.call with a limit of 10.
        return FxThread.call(step, 10);
    }

    private static void press(ImportDialog dialog, String text) {
        // Finds the button by label in the bottom pane and throws if it is absent.
        for (Node n : ((Pane) dialog.rootPane.getBottom()).getChildren()) {
            if (n instanceof Button b && b.getText().equals(text)) {
                b.fire();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Fills only the first text area found and throws if the page has none.
     */
    private static void paste(ImportDialog dialog, String text) {
        for (Node n : dialog.getPage().getChildren()) {
            if (n instanceof TextArea area) {
                area.setText(text);
                return;
            }
        }
        throw new AssertionError("no text area");
    }

    private static PriceHistory stored() {
        // Looked up on each call, so the assertions read the history as it is at that moment.
        return fixture.core.priceStore.priceFor(fixture.security);
    }

    @Test
    void pastedPricesAreStoredOnImport() throws Exception {
        fx(() -> {
            ImportDialog dialog = new PriceImportDialog(fixture.security);
            // A space after the comma and a blank line are accepted. The slash date is read day
            // first, as the expected key shows, and the integer 102 becomes 102.0.
            paste(dialog, "2024-01-02, 101.5\n\n03/01/2024,102\n");
            press(dialog, "Next >");
            // Next only checks the rows; nothing reaches the history before Import.
            assertTrue(stored().values().isEmpty(), "nothing is stored before Import");
            press(dialog, "Import");
            return null;
        });
        assertEquals(2, stored().values().size());
        assertEquals(101.5, stored().getEntry(20240102).closePrice);
        assertEquals(102.0, stored().getEntry(20240103).closePrice);
    }

    @Test
    void aRowThatDoesNotParseKeepsTheWindowOnItsFirstPage() throws Exception {
        int before = stored().values().size();
        fx(() -> {
            ImportDialog dialog = new PriceImportDialog(fixture.security);
            // The n/a row fails to parse, so the valid row before it is not stored either, even
            // after Import.
            paste(dialog, "2024-02-01,99\n2024-02-02,n/a\n");
            press(dialog, "Next >");
            // The first page is still the centre, so Next did not move on.
            assertSame(dialog.getPage(), dialog.rootPane.getCenter());
            press(dialog, "Import");
            return null;
        });
        assertEquals(before, stored().values().size());
    }

    @Test
    void aRowThatDoesNotParseIsReportedByItsLineInTheText() throws Exception {
        String warning = fx(() -> {
            ImportDialog dialog = new PriceImportDialog(fixture.security);
            paste(dialog, "2024-02-01,99\n\n2024-02-02,n/a\n");
            press(dialog, "Next >");
            // The label's text is read on the FX thread and returned from the step.
            return dialog.statusLabel.getText();
        });
        assertTrue(warning.contains("Line 3:"), warning);
    }
}
