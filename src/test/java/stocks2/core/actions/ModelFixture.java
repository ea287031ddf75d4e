/*
 * Builds a CoreData model on a temporary copy of the /main.db resource and plants it in a
 * PortlyApp by reflection. It then loads the model and inserts one security, one account and one
 * test-only portfolio. buy and add write trades and corporate actions into the model's stores.
 * open wraps the portfolio in a PortfolioTransactionStore that uses a CorporateActionModel, so
 * generated transactions come from what has been added. Database.instance is static, so each new
 * fixture replaces the database that any earlier fixture set.
 */
package stocks2.core.actions;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Locale;

import app.db.Database;
import stocks2.core.PortlyApp;
import stocks2.core.accounts.Account;
import stocks2.core.capitalgains.NoOpCgtCalculation;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.hypo.DividendMode;
import stocks2.core.hypo.PositionKey;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.store.CoreData;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;

/**
 * A program model on a fresh copy of the shipped main.db, with one security, one account and one
 * portfolio to put transactions and corporate actions in.
 */
public final class ModelFixture {

    public final CoreData core;
    public final RegularSecurity security;
    public final Account account;
    public final Portfolio portfolio;

    public ModelFixture() throws Exception {
        // Formats reads the currency of the default locale, which needs a country.
        Locale.setDefault(Locale.UK);
        Path dbFile = Files.createTempFile("main", ".db");
        // The copy is removed only when the JVM exits.
        dbFile.toFile().deleteOnExit();
        try (InputStream in = ModelFixture.class.getResourceAsStream("/main.db")) {
            // createTempFile has already made an empty file, so the copy must replace an existing
            // file.
            Files.copy(in, dbFile, StandardCopyOption.REPLACE_EXISTING);
        }
        Database.instance = new Database(dbFile.toString());
        var app = new PortlyApp();
        core = new CoreData(true);
        // PortlyApp's private field model is set by reflection so that the app holds this
        // CoreData.
        Field model = PortlyApp.class.getDeclaredField("model");
        model.setAccessible(true);
        model.set(app, core);
        try (Connection con = Database.getConnection()) {
            // Loading needs a connection, which try-with-resources closes once loading is done.
            core.loadAll(con, "GBP");
        }

        security = (RegularSecurity) Security.create(SecurityType.RegularSecurity);
        security.shortName = "VOD";
        security.setQuoteCurrency(Currency2.baseCurrency);
        core.currencyStore.insertOne(security);

        account = new Account();
        account.name = "Broker";
        core.accountStore.insertOne(account);

        portfolio = new Portfolio();
        portfolio.name = "Main";
        // The portfolio is flagged test-only.
        portfolio.testOnly = true;
        core.portfolios.insertOne(portfolio);
    }

    /**
     * cost is given as a positive number and stored negated as the consideration. Every buy gets
     * sequenceNo 93000, so two buys on one date share a sequence number.
     */
    public Transaction2 buy(String quantity, String cost, int date) {
        var buy = Transaction2.forType(TransactionType.Buy);
        buy.groupId = portfolio.recordId;
        buy.dateKey = date;
        buy.sequenceNo = 93000;
        buy.account1 = account;
        buy.security = security;
        buy.currency = Currency2.baseCurrency;
        buy.quantity = new BigDecimal(quantity);
        buy.consideration = new BigDecimal(cost).negate();
        core.transactions.insertOne(buy);
        return buy;
    }

    public <T extends CorporateAction> T add(T action) {
        // Every action is put on the fixture's security before it is inserted, whatever security
        // it had.
        action.setSecurity(security);
        core.corpActionStore.insertOne(action);
        return action;
    }

    /**
     * The portfolio with its generated transactions, for real holdings (enabled false) or the
     * hypothetical ones (enabled true); like CoreData.openTimeline's, it follows the stores.
     */
    public PortfolioTransactionStore open(boolean enabled) {
        // PositionKey's flag chooses real or hypothetical holdings with dividends collected.
        // Capital gains are not calculated here because NoOpCgtCalculation is passed.
        return new PortfolioTransactionStore(core, portfolio.recordId,
                new CorporateActionModel(new PositionKey(enabled, DividendMode.Collect)),
                new NoOpCgtCalculation(), true);
    }
}
