/*
 * Drives the security editor window and the buy/sell editor on the FX thread, then checks what a
 * save leaves in the stores. Helpers select a tab, walk the node tree for its first FormGrid, and
 * pick the node in column 1 of a grid row. Each window is wrapped in an EditDialog and shown
 * before fields are typed into. A true result from canClose followed by isRefreshable means the
 * save went through. The fixture is static and shared, so securities added by one test stay in the
 * store for the tests after it.
 */
package stocks2.core.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.FormGrid;
import app.ui.dialog2.MessageDialog;
import app.ui.edit.EditMode;
import app.ui.FxThread;
import stocks2.core.actions.ModelFixture;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.editor.entry.BuySellEditor;
import stocks2.core.o.trades.Trade;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.download.PriceProvider;
import stocks2.gui.EditDialog;
import stocks2.tax.treatment.CgtTreatment;
import ui.Tab2;

/** The security window: one Save writes what every tab holds into the stored security. */
class SecurityEditorTabTest {

    private static ModelFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        FxThread.start();
        fixture = new ModelFixture();
    }

    /** The form of the window's tab at this index, built as selecting the tab builds it. */
    private static FormGrid form(TabPane tabs, int index) {
        // The tab is selected before its content is read, so the search below sees the form that
        // selection builds.
        tabs.getSelectionModel().select(index);
        return find(tabs.getTabs().get(index).getContent());
    }

    /**
     * This is a depth-first search: it returns the node itself if it is a FormGrid, otherwise the
     * first FormGrid found among its children in order, or null when no branch holds one.
     */
    private static FormGrid find(Node node) {
        if (node instanceof FormGrid grid) {
            return grid;
        }
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                FormGrid grid = find(child);
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /**
     * This returns the first child placed at column 1 of the given row. The AssertionError names
     * the row, so a missing field fails the test with a readable message.
     */
    private static Node field(GridPane grid, int row) {
        for (Node n : grid.getChildren()) {
            if (GridPane.getColumnIndex(n) == 1 && GridPane.getRowIndex(n) == row) {
                return n;
            }
        }
        throw new AssertionError("no field in row " + row);
    }

    /** Windows and their views live on the FX thread. */
    private static <T> T onFx(Callable<T> task) throws Exception {
        return FxThread.call(task, 30);
    }

    @Test
    void aSecurityAddedInTheWindowIsStoredWithWhatEachTabHolds() throws Exception {
        // Collects whatever the window passes to its save callback, so it can be compared with the
        // stored security at the end.
        List<Object> saved = new ArrayList<>();
        boolean written = onFx(() -> {
            Tab2 window = SecurityEditorTab.addSecurity(fixture.core, SecurityType.RegularSecurity, saved::add);
            // The window fills every tab's form before it shows, as it does for the user.
            new EditDialog((MessageDialog) null, window);
            window.onShow();
            TabPane tabs = (TabPane) window.getContent();

            // Each tab is typed into as it is opened, as the user goes through them.
            FormGrid general = form(tabs, 0);
            ((TextField) field(general, 0)).setText("BARC");
            ((TextField) field(general, 1)).setText("Barclays");
            ((ComboBox) field(form(tabs, 1), 1)).setValue(PriceProvider.NONE);
            ((ComboBox) field(form(tabs, 3), 0)).setValue(CgtTreatment.Exempt);

            // Both calls run inside the FX task, and the pair is true only when the window
            // accepted the save.
            return window.canClose() && window.isRefreshable();
        });

        assertTrue(written);
        // The security is looked up by the short name typed into row 0 of the first tab.
        Security stored = fixture.core.currencyStore.findByName("BARC");
        assertEquals("Barclays", stored.longName);
        assertSame(PriceProvider.NONE, stored.priceProvider);
        assertEquals(CgtTreatment.Exempt, stored.cgtTreatment);
        // The callback received the very object the store holds.
        assertSame(stored, saved.getFirst());
    }

    /**
     * This inserts a security straight into the shared store without the window, so a later edit
     * can collide with its name.
     */
    private static RegularSecurity addSecurity(String name) {
        RegularSecurity security = (RegularSecurity) Security.create(SecurityType.RegularSecurity);
        security.shortName = name;
        security.priceProvider = PriceProvider.NONE;
        security.setQuoteCurrency(Currency2.baseCurrency);
        fixture.core.currencyStore.insertOne(security);
        return security;
    }

    @Test
    void aNameAnotherSecurityHasIsRefusedAndNothingIsWritten() throws Exception {
        // LLOY already exists, so renaming HSBA to it must be refused.
        addSecurity("LLOY");
        RegularSecurity security = addSecurity("HSBA");
        boolean saved = onFx(() -> {
            Tab2 window = SecurityEditorTab.editSecurity(fixture.core, security, null);
            new EditDialog((MessageDialog) null, window);
            window.onShow();
            ((TextField) field(form((TabPane) window.getContent(), 0), 0)).setText("LLOY");
            return window.canClose() && window.isRefreshable();
        });

        assertFalse(saved);
        // The in-memory security keeps its old name, and the store still maps HSBA to the same
        // object, so the refused save changed nothing.
        assertEquals("HSBA", security.shortName);
        assertSame(security, fixture.core.currencyStore.findByName("HSBA"));
    }

    @Test
    void anUnchangedBuySellEditorHasNoUnsavedChanges() throws Exception {
        // An existing trade is loaded into the editor and wrapped in a dialog. With nothing typed,
        // it must not count as changed.
        var buy = fixture.buy("10", "500", 20240105);
        boolean unsaved = onFx(() -> {
            var editor = new BuySellEditor(fixture.core, null);
            editor.setItemAndMode(buy, EditMode.Edit);
            new EditDialog((MessageDialog) null, editor);
            return editor.hasUnsavedChanges();
        });

        assertFalse(unsaved);
    }

    @Test
    void theMarketPriceFillLeavesACurrencyThatSaveReads() throws Exception {
        var buy = fixture.buy("10", "500", 20240109);
        var prices = fixture.core.priceStore.priceFor(fixture.security);
        // This is the only stored price, on the Monday before the Tuesday trade date.
        prices.setPrice(20240108, 52);
        fixture.core.priceStore.updateOne(prices);
        Trade saved = onFx(() -> {
            var editor = new BuySellEditor(fixture.core, null);
            editor.setItemAndMode(buy, EditMode.Edit);
            new EditDialog((MessageDialog) null, editor);
            // Finds the button by its label among nodes with the button style class, then fires it
            // as a click would.
            editor.getContent().lookupAll(".button").stream()
                    .filter(n -> n instanceof Button b && "Use nearest market price".equals(b.getText()))
                    .findFirst().map(Button.class::cast).orElseThrow().fire();
            // A fresh Buy entry is filled from the editor, reading the same fields a save reads.
            var entry = (Trade) Transaction2.forType(TransactionType.Buy);
            editor.fillEntry(entry);
            return entry;
        });

        assertSame(Currency2.baseCurrency, saved.currency);
        // The expected -520 is 10 × 52: the 52 price set above times the 10 passed to fixture.buy,
        // negative as a cost.
        assertEquals(-520.0, saved.consideration.doubleValue(), 1e-9);
    }
}
