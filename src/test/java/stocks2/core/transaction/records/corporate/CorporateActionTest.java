/*
 * Checks that a split can produce a voided counterpart and that copying the original back into it
 * restores equivalence, including the record id. The split is built from a stock split template
 * added to a ModelFixture, so the voided copy can keep a reference to that same template.
 */
package stocks2.core.transaction.records.corporate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import app.format.SplitRatio;
import stocks2.core.actions.ModelFixture;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.o.bonds.Split;

class CorporateActionTest {

    @Test
    void voidedCopyIsANewRecordOfTheSameKindAndCopiesBack() throws Exception {
        var fx = new ModelFixture();
        var template = new StockSplit();
        template.ratio = new SplitRatio("1:3");
        fx.add(template);
        // The split is made from the 1:3 template with quantities 10 and 20; the voided copy takes
        // the 20 as its quantity.
        var split = new Split(template, new BigDecimal("10"), new BigDecimal("20"));
        split.account1 = fx.account;
        split.recordId = -5;

        var voided = (Split) split.createVoided();

        // The voided copy is a new unsaved record (id -1) with the opposite sign. The source keeps
        // sign 1 and id -5.
        assertEquals(-1, voided.recordId);
        assertEquals(-1, voided.sign);
        assertSame(template, voided.template);
        assertEquals(new BigDecimal("20"), voided.quantity);
        assertFalse(voided.isEquivalent(split));
        assertEquals(1, split.sign);
        assertEquals(-5, split.recordId);

        // Copying back makes the two equivalent again and carries over the source's id of -5.
        voided.copyFromCorporate(split);

        assertTrue(voided.isEquivalent(split));
        assertEquals(-5, voided.recordId);
    }
}
