/*
 * Checks that the capital distribution editor writes a new distribution with the small cash
 * treatment to the corporate action store, and that the stored entry has no ratio. The FX thread
 * is started once, before the shared model fixture is built. The editor is then given the
 * distribution in Add mode and driven through onHide and canClose.
 */
package stocks2.core.distribution.dividend;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.edit.EditMode;
import app.ui.FxThread;
import stocks2.core.actions.ModelFixture;
import stocks2.core.currency.Currency2;

/** The capital distribution form saves each tax treatment. */
class CapitalDistributionEditorTest {

    private static ModelFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        // The FX toolkit is started once for the whole class, before any editor is created.
        FxThread.start();
        fixture = new ModelFixture();
    }

    @Test
    void aSmallDistributionIsSavedWithoutARatio() {
        var cd = new CapitalDistribution();
        cd.setSecurity(fixture.security);
        cd.date = 20240301;
        cd.payDate = 20240315;
        cd.amount = new BigDecimal("0.5");
        cd.currency = Currency2.baseCurrency;
        cd.cashTreatment = CashTreatment.Small;
        cd.notes = "Return of capital";
        var editor = new CapitalDistributionEditor(fixture.core, null);
        editor.setItemAndMode(cd, EditMode.Add);
        editor.onHide();

        // A true result from canClose is followed by the distribution being found in the store
        // below.
        assertTrue(editor.canClose());
        assertTrue(editor.isRefreshable());

        // This takes the first capital distribution in the store, and orElseThrow fails the test
        // if none was written.
        var stored = (CapitalDistribution) fixture.core.corpActionStore.entries().stream()
                .filter(a -> a instanceof CapitalDistribution).findFirst().orElseThrow();
        assertNull(stored.ratio);
    }
}
