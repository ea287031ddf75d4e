/*
 * Tests how CorporateActionModel turns stored corporate actions into generated transactions
 * against a portfolio's holding. Each test buys shares through ModelFixture and adds a split,
 * dividend or demerger. It then opens a PortfolioTransactionStore, picks the generated
 * transactions out by TransactionType with ofKind and checks their numbers with assertAmount. One
 * test shows that an opened store follows later inserts and deletes. Another shows that a stored
 * override takes the place of the dividend that would have been generated.
 */
package stocks2.core.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.format.SplitRatio;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.demerger.Demerger;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.dividend.CashDividend;
import stocks2.core.o.bonds.DemergerReceipt;
import stocks2.core.o.bonds.ShareOutflow;
import stocks2.core.o.bonds.Split;
import stocks2.core.o.bonds.SplitAdjustment;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.TransactionType;
import stocks2.core.transaction.records.corporate.CorporateAction;

class CorporateActionModelTest {

    /**
     * Compares kind by identity, which works because TransactionType values are enum constants.
     * The result is empty when nothing matches, so callers that use getFirst throw
     * NoSuchElementException instead of failing an assertion.
     */
    private static List<Transaction> ofKind(PortfolioTransactionStore store, TransactionType kind) {
        return store.getTransactions().stream().filter(t -> t.kind == kind).toList();
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // Uses compareTo rather than equals, so a difference in scale is ignored: "20.00" matches
        // 20 or 20.000. The failure message is built only when the assertion fails.
        assertEquals(0, new BigDecimal(expected).compareTo(actual), () -> expected + " <> " + actual);
    }

    /**
     * The ex-date is an int in yyyymmdd form and the per-share amount is in the base currency. add
     * ties the dividend to the fixture's one security.
     */
    private static CashDividend dividend(ModelFixture fx, int exDate, String perShare) {
        var divi = new CashDividend();
        divi.date = exDate;
        divi.amount = new BigDecimal(perShare);
        divi.currency = Currency2.baseCurrency;
        return fx.add(divi);
    }

    @Test
    void splitAddsTheNewSharesAndLaterDividendsPayOnThem() throws Exception {
        var fx = new ModelFixture();
        fx.buy("100", "500", 20240102);
        var split = new StockSplit();
        split.date = 20240301;
        // The expected values show the reading of "1:2": the Split's quantityHeld is the 100 held
        // and its quantity is 100 added, giving 200 shares. The later dividend is then 200 x 0.10
        // = 20.00.
        split.ratio = new SplitRatio("1:2");
        fx.add(split);
        dividend(fx, 20240401, "0.10");

        var store = fx.open(false);

        var splits = ofKind(store, TransactionType.Split);
        assertEquals(1, splits.size());
        var generated = (Split) splits.getFirst();
        assertAmount("100", generated.quantityHeld);
        assertAmount("100", generated.quantity);
        // A whole-number result leaves no fraction, so no SplitAdjustment is generated.
        assertTrue(ofKind(store, TransactionType.SplitAdjustment).isEmpty());
        var dividends = ofKind(store, TransactionType.CashDividend);
        assertEquals(1, dividends.size());
        assertAmount("20.00", ((CorporateAction) dividends.getFirst()).consideration);
    }

    @Test
    void generatedTransactionsFollowTheHoldingAsTradesComeAndGo() throws Exception {
        var fx = new ModelFixture();
        var first = fx.buy("100", "500", 20240102);
        dividend(fx, 20240401, "0.10");
        // The store is opened before the next buy and delete and is not reopened, so the checks
        // below show it following the transaction store.
        var store = fx.open(false);

        fx.buy("50", "250", 20240102);
        var dividends = ofKind(store, TransactionType.CashDividend);
        assertEquals(1, dividends.size());
        // The holding is now 150 shares, and 150 x 0.10 = 15.00.
        assertAmount("15.00", ((CorporateAction) dividends.getFirst()).consideration);

        fx.core.transactions.deleteOne(first);
        dividends = ofKind(store, TransactionType.CashDividend);
        assertEquals(1, dividends.size());
        // Only the 50 shares of the second buy remain, and 50 x 0.10 = 5.00.
        assertAmount("5.00", ((CorporateAction) dividends.getFirst()).consideration);
    }

    @Test
    void hypotheticalHoldingsSplitIntoFractionsWithoutAdjustment() throws Exception {
        var fx = new ModelFixture();
        fx.buy("101", "500", 20240102);
        var split = new StockSplit();
        split.date = 20240301;
        split.ratio = new SplitRatio("2:3");
        fx.add(split);

        // Passing true asks for hypothetical holdings.
        var store = fx.open(true);

        var splits = ofKind(store, TransactionType.Split);
        assertEquals(1, splits.size());
        // The fully qualified name is needed because the imported StockSplit is the corporate
        // action in another package.
        assertEquals(stocks2.core.transaction.kinds.hypo.StockSplit.class, splits.getFirst().getClass());
        // 101 x 3/2 = 151.5, so 50.5 shares are added and the half share is kept as a fraction.
        assertAmount("50.5", ((Split) splits.getFirst()).quantity);
        assertTrue(ofKind(store, TransactionType.SplitAdjustment).isEmpty());
    }

    @Test
    void splitDisposesOfTheFractionOfAShareItLeaves() throws Exception {
        var fx = new ModelFixture();
        fx.buy("101", "505", 20240102);
        var split = new StockSplit();
        split.date = 20240301;
        split.ratio = new SplitRatio("2:3");
        fx.add(split);

        // Opening with false asks for the real holding, where the same 50.5 split leaves a half
        // share to dispose of.
        var store = fx.open(false);

        assertAmount("50.5", ((Split) ofKind(store, TransactionType.Split).getFirst()).quantity);
        var adjustment = (SplitAdjustment) ofKind(store, TransactionType.SplitAdjustment).getFirst();
        // The half share from 151.5 is taken out, leaving 151 whole shares.
        assertAmount("-0.5", adjustment.quantity);
        // Auto treatment pays the fraction's value at the split price, too little to count as large.
        assertEquals(-adjustment.priceBasis, adjustment.consideration.doubleValue());
        assertFalse(adjustment.roundUp);
    }

    @Test
    void demergerPaysWholeNewSharesAndMovesTheirValue() throws Exception {
        var fx = new ModelFixture();
        fx.buy("100", "500", 20240102);
        var newco = (RegularSecurity) Security.create(SecurityType.RegularSecurity);
        newco.shortName = "NEWCO";
        newco.setQuoteCurrency(Currency2.baseCurrency);
        fx.core.currencyStore.insertOne(newco);
        var demerger = new Demerger();
        demerger.date = 20240301;
        demerger.currency = Currency2.baseCurrency;
        demerger.ratio = new SplitRatio("3:1");
        demerger.rate = new BigDecimal("2.00");
        demerger.sourceSecurity = newco;
        // This proportion reappears unchanged as the receipt's costBasis.
        demerger.proportion = new BigDecimal("0.25");
        fx.add(demerger);

        var store = fx.open(false);

        var outflow = (ShareOutflow) ofKind(store, TransactionType.DemergerOutflow).getFirst();
        var receipt = (DemergerReceipt) ofKind(store, TransactionType.DemergerReceipt).getFirst();
        // 100 shares at 3:1 give 33 whole new shares, worth 33 x 2.00.
        assertAmount("0", outflow.quantity);
        assertAmount("100", outflow.quantityHeld);
        assertAmount("66.00", outflow.consideration);
        // The outflow stays on the held security, while the receipt is on the new one.
        assertSame(fx.security, outflow.security);
        assertSame(newco, receipt.security);
        assertAmount("33", receipt.quantity);
        assertAmount("66.00", receipt.consideration);
        assertAmount("0.25", receipt.costBasis);
    }

    @Test
    void storedOverrideReplacesTheGeneratedDividend() throws Exception {
        var fx = new ModelFixture();
        fx.buy("100", "500", 20240102);
        dividend(fx, 20240401, "0.10");
        // This store is opened only to capture the generated dividend that the override will
        // replace.
        var generated = (CorporateAction) ofKind(fx.open(false), TransactionType.CashDividend).getFirst();

        // createVoided yields the override as a CorporateAction whose consideration can be changed
        // before it is inserted.
        var override = generated.createVoided();
        override.consideration = new BigDecimal("12.00");
        fx.core.transactions.insertOne(override);
        var store = fx.open(false);

        // After the store is reopened, the generated CashDividend is gone and a
        // CashDividendOverride carrying the stored 12.00 appears instead.
        assertTrue(ofKind(store, TransactionType.CashDividend).isEmpty());
        var overrides = ofKind(store, TransactionType.CashDividendOverride);
        assertEquals(1, overrides.size());
        assertAmount("12.00", ((CorporateAction) overrides.getFirst()).consideration);
    }
}
