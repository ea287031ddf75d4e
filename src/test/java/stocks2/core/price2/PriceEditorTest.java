/*
 * Adds a price for one day to a security's price history through PriceEditor, then checks the
 * history entry and the save callback. The FX thread is started once, before the shared fixture is
 * built. The editor receives an inserted row in Add mode, then onHide is called and the close
 * price is typed in. canClose then performs the save.
 */
package stocks2.core.price2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.edit.EditMode;
import app.ui.FxThread;
import stocks2.core.actions.ModelFixture;

/** A price typed into the price form is stored for its day and counts as edited by hand. */
class PriceEditorTest {

    private static ModelFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        FxThread.start();
        fixture = new ModelFixture();
    }

    private static TextField field(PriceEditor editor, int row) {
        // The form grid is taken as the second child of the editor's pane, so a change in that
        // layout order breaks this lookup.
        GridPane grid = (GridPane) ((Pane) editor.getContent()).getChildren().get(1);
        for (Node n : grid.getChildren()) {
            if (GridPane.getColumnIndex(n) == 1 && GridPane.getRowIndex(n) == row) {
                return (TextField) n;
            }
        }
        throw new AssertionError("no field in row " + row);
    }

    @Test
    void anAddedPriceIsStoredAsEditedByHand() {
        PriceHistory history = fixture.core.priceStore.priceFor(fixture.security);
        List<Object> saved = new ArrayList<>();
        PriceEditor editor = new PriceEditor(fixture.core, history, saved::add);
        // The row starts with a price of 0 and flagged, and the typed text replaces the 0.
        editor.setItemAndMode(new PriceRow(new Price(20240102, 0, true, PriceState.Inserted)), EditMode.Add);
        editor.onHide();
        // Row 1 holds the value that ends up as closePrice.
        field(editor, 1).setText("123.5");

        assertTrue(editor.canClose());
        assertTrue(editor.isRefreshable());

        Price stored = history.getEntry(20240102);
        assertEquals(123.5, stored.closePrice);
        assertTrue(stored.flagged);
        // Written: the store leaves nothing pending in the history.
        assertSame(PriceState.NoChange, stored.source);
        // The callback received the history object itself.
        assertSame(history, saved.getFirst());
    }
}
