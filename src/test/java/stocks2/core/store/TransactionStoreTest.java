/*
 * Tests how the transaction store reports dates that fall before the current timeline, and how a
 * reload moves the timeline's start to the earliest transaction. Each test builds its security,
 * account and portfolio through the stores first, so the buys refer to saved records.
 */
package stocks2.core.store;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.timeline.Timeline;

import stocks2.core.accounts.Account;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;

class TransactionStoreTest {

    @Test
    void onlyATransactionDatedBeforeTheTimelineIsReported() throws Exception {
        var core = new StoreFixture().load();
        List<Transaction> reported = new ArrayList<>();
        // The listener's mode argument is ignored; only the reported transactions are collected,
        // in order.
        core.transactions.transactionListener = (mode, txn) -> reported.add(txn);

        // A buy dated on the timeline's end date lies within it, so nothing is reported.
        var recent = buyInANewPortfolio(core, Timeline.getCurrent().endDate);
        core.transactions.insertOne(recent);
        assertEquals(List.of(), reported);

        var early = buy(recent.groupId, recent.security, recent.account1, 20000103);
        core.transactions.insertOne(early);
        assertEquals(List.of(early), reported);

        // In a batch, the earliest by date is reported wherever it stands.
        reported.clear();
        var later = buy(recent.groupId, recent.security, recent.account1, Timeline.getCurrent().endDate);
        var earlier = buy(recent.groupId, recent.security, recent.account1, 20000104);
        // The later buy comes first in the batch, yet the single report is the buy dated 20000104.
        core.transactions.insertAll(List.of(later, earlier));
        assertEquals(List.of(earlier), reported);
    }

    @Test
    void theTimelineStartsAtTheFirstTransactionWhenItIsEarlier() throws Exception {
        var fixture = new StoreFixture();
        var core = fixture.load();
        core.transactions.insertOne(buyInANewPortfolio(core, 20000103));

        // Loading again recomputes the timeline from the stored transactions, so
        // Timeline.getCurrent() now starts at the 20000103 buy.
        fixture.load();
        assertEquals(20000103, Timeline.getCurrent().startDate);
    }

    /**
     * Each call inserts a new security, account and portfolio before building the buy, so two
     * calls give two separate portfolios.
     */
    private static Transaction2 buyInANewPortfolio(CoreData core, int date) {
        var sec = (RegularSecurity) Security.create(SecurityType.RegularSecurity);
        sec.shortName = "VOD";
        core.currencyStore.insertOne(sec);
        var account = new Account();
        account.name = "Broker";
        core.accountStore.insertOne(account);
        var pofo = new Portfolio();
        pofo.name = "Main";
        core.portfolios.insertOne(pofo);
        return buy(pofo.recordId, sec, account, date);
    }

    /**
     * Builds an unsaved buy of 10 units for a consideration of -1000 in the base currency. The
     * sequence number is fixed at 120000, so buys differ only by date.
     */
    private static Transaction2 buy(int pofoId, Security sec, Account account, int date) {
        var buy = Transaction2.forType(TransactionType.Buy);
        buy.groupId = pofoId;
        buy.dateKey = date;
        buy.sequenceNo = 120000;
        buy.account1 = account;
        buy.security = sec;
        buy.currency = Currency2.baseCurrency;
        buy.quantity = BigDecimal.TEN;
        buy.consideration = new BigDecimal("-1000");
        return buy;
    }
}
