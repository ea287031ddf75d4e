/*
 * Loads the core data through StoreFixture and checks what survives a reload. Each test builds
 * records after one load, then calls load again and checks the records it returns. The cases cover
 * the currencies created on first load, how a negative timeline years setting sets the start date,
 * and refusing to delete an account that a transaction uses. A final round trip covers tags,
 * currencies, a security, an account, a portfolio, a trade, a dividend and a price.
 */
package stocks2.core.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import app.format.DateUtil;
import app.timeline.Timeline;

import stocks2.core.accounts.Account;
import stocks2.core.accounts.AccountType;
import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.config.ConfigSettings;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.DerivedCurrency;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.dividend.CashDividend;
import stocks2.core.hypo.DividendMode;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.tags.Tag;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.tax.treatment.CgtTreatment;
import stocks2.tax.treatment.DividendType;

class CoreDataTest {

    @Test
    void loadAllCreatesTheBaseAndSmallCurrencies() throws Exception {
        var fx = new StoreFixture();
        fx.load();

        // Created once and written, so a second load finds them instead of creating them again.
        var core = fx.load();
        var gbp = core.currencyStore.findCurrencyByName("GBP");
        var gbx = core.currencyStore.findCurrencyByName("GBX");
        assertInstanceOf(PrimaryCurrency.class, gbp);
        assertInstanceOf(DerivedCurrency.class, gbx);
        // The loaded GBP and GBX records are the same objects as the static base and none
        // currencies.
        assertSame(gbp, Currency2.baseCurrency);
        assertSame(gbx, Currency2.none);
        assertSame(gbp, gbx.getQuoteCurrency());
        // GBX is worth 0.01 of GBP, compared while ignoring scale.
        assertEquals(0, new BigDecimal("0.01").compareTo(((DerivedCurrency) gbx).rate));
        // Only the two currencies exist, so the second load added no duplicates.
        assertEquals(2, core.currencyStore.entries().size());
    }

    @Test
    void aNegativeTimelineSettingStillReachesBackThatManyYears() throws Exception {
        var fx = new StoreFixture();
        // A setting of -3 still reaches back three years, as the check below shows.
        fx.app.getSettings().set(ConfigSettings.defaultTimelineYears, -3);
        fx.load();

        // With no transactions, the setting alone decides where the timeline starts.
        var threeYearsAgo = DateUtil.toDateInt(LocalDate.now().minusYears(3));
        // The expected start is three years before today, moved by previousWeekday.
        assertEquals(DateUtil.previousWeekday(threeYearsAgo), Timeline.getCurrent().startDate);
    }

    @Test
    void anAccountUsedByATransactionIsNotDeleted() throws Exception {
        var fx = new StoreFixture();
        var core = fx.load();
        var account = new Account();
        account.name = "Broker";
        core.accountStore.insertOne(account);
        // A 1000 deposit into the account puts it in use.
        var deposit = Transaction2.forType(TransactionType.CashDeposit);
        deposit.account1 = account;
        deposit.currency = Currency2.baseCurrency;
        deposit.consideration = new BigDecimal("1000");
        core.transactions.insertOne(deposit);

        // The delete throws, and its message names the account in square brackets.
        var refused = assertThrows(RuntimeException.class, () -> core.accountStore.deleteOne(account));
        assertTrue(refused.getMessage().contains("[Broker]"));
        // The deposit still finds its account when the data loads again.
        assertEquals("Broker", ((Transaction2) fx.load().transactions.findById(deposit.recordId)).account1.name);
    }

    @Test
    void savedRecordsReloadWithTheSameValues() throws Exception {
        var fx = new StoreFixture();
        var core = fx.load();

        // There are tags in two groups, one for securities and one for accounts, so each link is
        // checked after reload.
        var tag = new Tag();
        tag.groupId = Tag.securityTag1.groupId;
        tag.shortName = "Telecoms";
        core.tagStore.insertOne(tag);

        var accountTag = new Tag();
        accountTag.groupId = Tag.accountTag2.groupId;
        accountTag.shortName = "Family";
        core.tagStore.insertOne(accountTag);

        // A second primary currency must come back as PrimaryCurrency, found by its name.
        var usd = (PrimaryCurrency) Security.create(SecurityType.PrimaryCurrency);
        usd.shortName = "USD";
        usd.notes = "dollars";
        core.currencyStore.insertOne(usd);

        var sec = (RegularSecurity) Security.create(SecurityType.RegularSecurity);
        sec.shortName = "VOD";
        sec.longName = "Vodafone Group";
        sec.priceSymbol = "VOD.L";
        sec.notes = "mobile";
        // Leverage of 2 and both flags set true give values that a dropped field would fail to
        // match.
        sec.leverage = 2;
        sec.archived = true;
        sec.benchmark = true;
        sec.tag1 = tag;
        sec.cgtTreatment = CgtTreatment.Exempt;
        sec.incomeTreatment = DividendType.ForeignDivi;
        // The security is quoted in GBX, which is checked by short name after reload.
        sec.setQuoteCurrency(Currency2.none);
        core.currencyStore.insertOne(sec);

        var account = new Account();
        account.name = "Broker ISA";
        // Only accountTag2 is set, and accountTag1 is checked to come back as Tag.none.
        account.type = AccountType.ISA;
        account.closed = true;
        account.accountTag2 = accountTag;
        core.accountStore.insertOne(account);

        var pofo = new Portfolio();
        pofo.name = "Pension";
        pofo.notes = "long term";
        pofo.testOnly = true;
        pofo.diviMode = DividendMode.Reinvest;
        core.portfolios.insertOne(pofo);

        var buy = Transaction2.forType(TransactionType.Buy);
        // groupId takes the portfolio's record id, read after its insert.
        buy.groupId = pofo.recordId;
        buy.dateKey = 20240102;
        buy.sequenceNo = 93000;
        buy.account1 = account;
        buy.security = sec;
        buy.currency = Currency2.baseCurrency;
        buy.quantity = new BigDecimal("100");
        buy.consideration = new BigDecimal("-95.50");
        buy.fee = new BigDecimal("1.25");
        buy.notes = "first buy";
        core.transactions.insertOne(buy);

        // CorporateAction.create for CashDistribution gives a CashDividend, hence the cast.
        var divi = (CashDividend) CorporateAction.create(ActionType.CashDistribution);
        divi.setSecurity(sec);
        divi.date = 20240301;
        divi.payDate = 20240315;
        divi.amount = new BigDecimal("0.045");
        divi.incomeType = DividendType.UKCompanyDivi;
        divi.currency = Currency2.baseCurrency;
        core.corpActionStore.insertOne(divi);

        var prices = core.priceStore.priceFor(sec);
        // The third argument is the flag that is read back as flagged.
        prices.setPrice(20240102, 71.25, true);
        core.priceStore.updateOne(prices);

        var again = fx.load();

        var tag2 = again.tagStore.findTag(tag.recordId, "test");
        assertEquals("Telecoms", tag2.shortName);
        assertEquals(Tag.securityTag1.groupId, tag2.groupId);

        var usd2 = again.currencyStore.findCurrencyByName("USD");
        assertInstanceOf(PrimaryCurrency.class, usd2);
        assertEquals("dollars", usd2.notes);

        var sec2 = (RegularSecurity) again.currencyStore.findByName("VOD");
        // The same record id means the reload found the original row.
        assertEquals(sec.recordId, sec2.recordId);
        assertEquals("Vodafone Group", sec2.longName);
        assertEquals("VOD.L", sec2.priceSymbol);
        assertEquals("mobile", sec2.notes);
        assertEquals(2, sec2.leverage);
        assertTrue(sec2.archived);
        assertTrue(sec2.benchmark);
        // The reloaded security points to the reloaded tag object, and its unset tag2 points to
        // the shared Tag.none.
        assertSame(tag2, sec2.tag1);
        assertSame(Tag.none, sec2.tag2);
        assertEquals(CgtTreatment.Exempt, sec2.cgtTreatment);
        assertEquals(DividendType.ForeignDivi, sec2.incomeTreatment);
        // The quote currency, set to Currency2.none before saving, comes back as GBX.
        assertEquals("GBX", sec2.getQuoteCurrency().shortName);

        var account2 = again.accountStore.findById(account.recordId);
        assertEquals("Broker ISA", account2.name);
        assertEquals(AccountType.ISA, account2.type);
        assertTrue(account2.closed);
        assertEquals("Family", account2.accountTag2.shortName);
        assertSame(Tag.none, account2.accountTag1);

        var pofo2 = again.portfolios.findById(pofo.recordId);
        assertEquals("Pension", pofo2.name);
        assertEquals("long term", pofo2.notes);
        assertTrue(pofo2.testOnly);
        assertEquals(DividendMode.Reinvest, pofo2.diviMode);
        // The creation stamps are never set by this test, yet they come back equal to the
        // originals.
        assertEquals(pofo.createdYyyymmdd, pofo2.createdYyyymmdd);
        assertEquals(pofo.createdHhmmss, pofo2.createdHhmmss);

        var buy2 = (Transaction2) again.transactions.findById(buy.recordId);
        assertEquals(TransactionType.Buy, buy2.kind);
        assertEquals(pofo.recordId, buy2.groupId);
        assertEquals(20240102, buy2.dateKey);
        assertEquals(93000, buy2.sequenceNo);
        // References resolve to the objects of the new load and are compared by identity.
        assertSame(account2, buy2.account1);
        assertSame(sec2, buy2.security);
        assertEquals(0, new BigDecimal("100").compareTo(buy2.quantity));
        // compareTo ignores scale, so -95.50 matches however it is stored.
        assertEquals(0, new BigDecimal("-95.50").compareTo(buy2.consideration));
        assertEquals(0, new BigDecimal("1.25").compareTo(buy2.fee));
        assertEquals("first buy", buy2.notes);

        var divi2 = (CashDividend) again.corpActionStore.findById(divi.recordId);
        assertSame(sec2, divi2.getSecurity());
        assertEquals(20240301, divi2.date);
        // payDate is an Integer, so the expected value is boxed as well.
        assertEquals(Integer.valueOf(20240315), divi2.payDate);
        assertEquals(0, new BigDecimal("0.045").compareTo(divi2.amount));
        assertEquals(DividendType.UKCompanyDivi, divi2.incomeType);

        var price2 = again.priceStore.priceFor(sec2).getEntry(20240102);
        assertNotNull(price2);
        // An exact double comparison is fine here because 71.25 has an exact binary form.
        assertEquals(71.25, price2.closePrice);
        assertTrue(price2.flagged);
    }
}
