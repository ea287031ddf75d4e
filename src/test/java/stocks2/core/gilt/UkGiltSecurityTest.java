/*
 * Stores a UK gilt in one load of the store fixture and reads it back through a second load. It
 * checks that the start and end days, face value and coupon rate survive the round trip, and that
 * the currency resolves to the GBP record of the new load.
 */
package stocks2.core.gilt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.store.StoreFixture;

class UkGiltSecurityTest {

    @Test
    void bondTermsArePackedIntoDetailsAndReadBack() throws Exception {
        var fx = new StoreFixture();
        var core = fx.load();
        var gilt = (UkGiltSecurity) Security.create(SecurityType.UKGilt);
        gilt.shortName = "TG30";
        gilt.startDay = 20200122;
        gilt.endDay = 20301022;
        gilt.faceValue = new BigDecimal("100");
        gilt.couponRate = new BigDecimal("4.75");
        gilt.currency = Currency2.baseCurrency;
        core.currencyStore.insertOne(gilt);

        var again = fx.load();
        var back = assertInstanceOf(UkGiltSecurity.class, again.currencyStore.findByName("TG30"));
        assertEquals(20200122, back.startDay);
        assertEquals(20301022, back.endDay);
        // compareTo ignores scale, so a value read back as 100.00 still matches 100.
        assertEquals(0, new BigDecimal("100").compareTo(back.faceValue));
        assertEquals(0, new BigDecimal("4.75").compareTo(back.couponRate));
        // Frequency is never set in this test, so the 2 read back comes from the gilt type itself,
        // not from the values assigned above.
        assertEquals(2, back.frequency);
        assertSame(again.currencyStore.findCurrencyByName("GBP"), back.currency);
    }
}
