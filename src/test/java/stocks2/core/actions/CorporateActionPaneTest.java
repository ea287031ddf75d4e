/*
 * Checks that an edit pane opened on one cash dividend does not write its own values into a
 * different dividend that is saved through corpActionStore.updateChange while the pane has been
 * shown.
 */
package stocks2.core.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.measure.Pair2;
import app.ui.edit.EditMode;
import app.ui.FxThread;
import stocks2.core.currency.Currency2;
import stocks2.core.dividend.CashDividend;

/** A corporate action's edit window beside the store it edits. */
class CorporateActionPaneTest {

    @BeforeAll
    static void start() {
        // The pane is a JavaFX control, so the FX thread must be running before any test builds
        // one.
        FxThread.start();
    }

    private static CashDividend dividend(ModelFixture fx, int exDate, String notes) {
        var divi = new CashDividend();
        divi.date = exDate;
        divi.amount = new BigDecimal("0.10");
        divi.currency = Currency2.baseCurrency;
        divi.notes = notes;
        return fx.add(divi);
    }

    @Test
    void anotherActionSavedWhileAnEditorIsOpenKeepsItsOwnValues() throws Exception {
        var fx = new ModelFixture();
        var edited = dividend(fx, 20240401, "edited");
        var other = dividend(fx, 20240501, "other");
        var pane = CorporateActionPane.forType(fx.core, ActionType.CashDistribution, null);
        // The pane is loaded with the edited dividend and then hidden, before the other dividend
        // is saved.
        pane.setItemAndMode(edited, EditMode.Edit);
        pane.onHide();

        // getEntity gives a copy to change, and updateChange is passed the stored object paired
        // with that changed copy.
        var change = (CashDividend) other.getEntity();
        change.amount = new BigDecimal("0.20");
        fx.core.corpActionStore.updateChange(new Pair2<>(other, change));

        // Date and notes must stay those of the other dividend, while the amount takes the newly
        // saved 0.20.
        assertEquals(20240501, other.date);
        assertEquals("other", other.notes);
        assertEquals(0, new BigDecimal("0.20").compareTo(other.amount));
    }
}
