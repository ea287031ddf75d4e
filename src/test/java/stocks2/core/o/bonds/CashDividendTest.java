/*
 * Exercises this package's generated cash dividend and the override it becomes when voided. Each
 * generated dividend is built from a template dividend in stocks2.core.dividend for a share count
 * and booked to the fixture's account. The template is added to the fixture and then given a
 * foreign income type. The tests cover packing an override into its SQL columns and unpacking it,
 * what createVoided copies and flips, and when two dividends count as equivalent.
 */
package stocks2.core.o.bonds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Scanner;

import org.junit.jupiter.api.Test;

import stocks2.core.actions.ModelFixture;
import stocks2.core.currency.Currency2;
import stocks2.core.dividend.CashDividendRounding;
import stocks2.core.transaction.TransactionType;
import stocks2.tax.treatment.DividendType;

class CashDividendTest {

    /**
     * Field initialisers run in order, so the fixture exists before template() uses it. The empty
     * constructor is there only to declare the checked exception.
     */
    private final ModelFixture fx = new ModelFixture();
    private final stocks2.core.dividend.CashDividend template = template();

    CashDividendTest() throws Exception {
    }

    private stocks2.core.dividend.CashDividend template() {
        var divi = new stocks2.core.dividend.CashDividend();
        divi.date = 20240301;
        divi.payDate = 20240315;
        divi.amount = new BigDecimal("0.125");
        divi.currency = Currency2.baseCurrency;
        fx.add(divi);
        divi.incomeType = DividendType.ForeignDivi;
        return divi;
    }

    private CashDividend generated(String shares) {
        // 400 shares at 0.125 give 50, the consideration later seen on the voided override.
        var divi = new CashDividend(false, template, new BigDecimal(shares), CashDividendRounding.AlwaysRoundDown);
        divi.account1 = fx.account;
        return divi;
    }

    @Test
    void overrideDetailsUnpackToTheSameOverride() {
        var override = (CashDividendOverride) generated("400").createVoided();
        // The amount is changed so that the round trip has to carry the override's own
        // consideration.
        override.consideration = new BigDecimal("51.20");

        // Fields outside the details column are copied by hand, so only the packed details text is
        // being tested.
        var loaded = new CashDividendOverride();
        loaded.dateKey = override.dateKey;
        loaded.sequenceNo = override.sequenceNo;
        loaded.account1 = override.account1;
        loaded.security = override.security;
        loaded.currency = override.currency;
        loaded.notes = override.notes;
        // The details are space-separated, and the first token is the field id that unpackField
        // reads the remaining tokens for.
        var details = new Scanner(override.getSqlColumns()).useDelimiter("[ ]");
        loaded.unpackField(Integer.parseInt(details.next()), details);

        // With no tokens left over, unpacking consumed every value that was packed.
        assertFalse(details.hasNext());
        assertTrue(loaded.isEquivalent(override));
        assertSame(template, loaded.template);
        assertEquals(DividendType.ForeignDivi, loaded.dividendType);
    }

    @Test
    void createVoidedGivesANewOverrideOfTheSameDividend() {
        var divi = generated("400");
        divi.recordId = -7;

        var override = divi.createVoided();

        assertInstanceOf(CashDividendOverride.class, override);
        assertEquals(TransactionType.CashDividendOverride, override.kind);
        // The override gets a record id of -1 rather than the dividend's -7.
        assertEquals(-1, override.recordId);
        assertEquals(-1, ((CashDividendOverride) override).sign);
        assertSame(template, ((CashDividendOverride) override).template);
        assertEquals(0, new BigDecimal("50").compareTo(override.consideration));
        // The override keeps the ex-date, while its dateKey is the pay date.
        assertEquals(20240301, ((CashDividendOverride) override).exDate);
        assertEquals(20240315, override.dateKey);
        assertEquals(TransactionType.CashDividend, divi.kind);
        // The source dividend keeps its own kind and a sign of 1, while the override has a sign of
        // -1.
        assertEquals(1, divi.sign);
    }

    @Test
    void onlyARegeneratedEqualDividendIsEquivalent() {
        var divi = generated("400");

        assertTrue(divi.isEquivalent(generated("400")));
        assertFalse(divi.isEquivalent(generated("401")));
        // The voided override has a different transaction type, so it is not equivalent to the
        // dividend it came from.
        assertFalse(divi.isEquivalent(divi.createVoided()));
    }
}
