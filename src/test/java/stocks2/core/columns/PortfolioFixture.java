/*
 * Sets up a temporary copy of /main.db with one account and one test-only portfolio. The PortlyApp
 * is kept so that load can rebuild CoreData from the database at any time. security, trade, price,
 * split and moveSplit write through the current core's stores. open reloads everything and returns
 * core.openTimeline for the portfolio. Each load replaces core, so objects taken from it
 * beforehand belong to the earlier CoreData, which is why tests look securities up again with find
 * after open.
 */
package stocks2.core.columns;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Locale;

import app.db.Database;
import app.format.SplitRatio;
import app.measure.Pair2;
import stocks2.core.PortlyApp;
import stocks2.core.accounts.Account;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.store.CoreData;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;

/**
 * One portfolio with one general investment account in a fresh copy of the shipped main.db,
 * loaded the way PortlyApp.start loads it. Trades are in the base currency.
 */
public final class PortfolioFixture {

    private final PortlyApp app;
    public CoreData core;
    public final Account account = new Account();
    public final Portfolio portfolio = new Portfolio();

    public PortfolioFixture() throws Exception {
        Locale.setDefault(Locale.UK);
        // The app exists before load runs, because load stores each new CoreData in its private
        // model field.
        app = new PortlyApp();
        Path dbFile = Files.createTempFile("main", ".db");
        dbFile.toFile().deleteOnExit();
        try (InputStream in = PortfolioFixture.class.getResourceAsStream("/main.db")) {
            Files.copy(in, dbFile, StandardCopyOption.REPLACE_EXISTING);
        }
        // Database.instance is a static shared by every fixture, so creating a fixture redirects
        // any earlier one to the new file.
        Database.instance = new Database(dbFile.toString());
        load();
        account.name = "Broker";
        core.accountStore.insertOne(account);
        portfolio.name = "Test";
        portfolio.testOnly = true;
        core.portfolios.insertOne(portfolio);
    }

    private void load() throws Exception {
        // A new CoreData is built on each call instead of the existing one being refilled, so core
        // is not final.
        core = new CoreData(true);
        Field model = PortlyApp.class.getDeclaredField("model");
        model.setAccessible(true);
        model.set(app, core);
        try (Connection con = Database.getConnection()) {
            core.loadAll(con, "GBP");
        }
    }

    public RegularSecurity security(String name) {
        var sec = (RegularSecurity) Security.create(SecurityType.RegularSecurity);
        sec.shortName = name;
        sec.setQuoteCurrency(Currency2.baseCurrency);
        core.currencyStore.insertOne(sec);
        return sec;
    }

    /** Quantity is negative for a sale, consideration negative for a purchase. */
    public Transaction2 trade(TransactionType type, Security sec, int date, int time, String quantity, String consideration, String fee) {
        // Taxes default to "0".
        return trade(type, sec, date, time, quantity, consideration, fee, "0");
    }

    public Transaction2 trade(TransactionType type, Security sec, int date, int time, String quantity, String consideration, String fee, String taxes) {
        var txn = Transaction2.forType(type);
        txn.groupId = portfolio.recordId;
        txn.dateKey = date;
        txn.sequenceNo = time;
        txn.account1 = account;
        txn.security = sec;
        txn.currency = Currency2.baseCurrency;
        txn.quantity = new BigDecimal(quantity);
        txn.consideration = new BigDecimal(consideration);
        txn.fee = new BigDecimal(fee);
        // The taxes argument is stored in the price field. The fees-and-taxes test in PositionTest
        // reads a value of 5 passed this way back as TaxesAllTime.
        txn.price = new BigDecimal(taxes);
        core.transactions.insertOne(txn);
        return txn;
    }

    public void price(Security sec, int date, double value) {
        // The security's price series is fetched, changed for one date and written back with
        // updateOne. A timeline joined by addMapView then shows the new price without reopening.
        var prices = core.priceStore.priceFor(sec);
        prices.setPrice(date, value);
        core.priceStore.updateOne(prices);
    }

    public void split(Security sec, int date, String ratio) {
        var split = new StockSplit();
        split.date = date;
        split.ratio = new SplitRatio(ratio);
        split.setSecurity(sec);
        core.corpActionStore.insertOne(split);
    }

    /** Saves the stored split with another security, as its edit window does. */
    public void moveSplit(String to) {
        // Only the first StockSplit in the store is moved, and orElseThrow fails with
        // NoSuchElementException if there is none.
        var stored = (StockSplit) core.corpActionStore.entries().stream().filter(a -> a instanceof StockSplit).findFirst().orElseThrow();
        // getEntity gives a copy to change, and updateChange is passed the stored split paired
        // with that copy.
        var moved = (StockSplit) stored.getEntity();
        moved.setSecurity(find(to));
        core.corpActionStore.updateChange(new Pair2<>(stored, moved));
    }

    /** Reloads everything from the database, so the timeline covers the trades, and opens the portfolio. */
    public PortfolioTransactionStore open() throws Exception {
        // Trades inserted since the last load are read back from the database by this reload
        // before the timeline is opened.
        load();
        return core.openTimeline(portfolio.recordId);
    }

    public Security find(String name) {
        return core.currencyStore.findByName(name);
    }
}
