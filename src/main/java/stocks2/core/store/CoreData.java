/*
 * Owns one instance of each data store, plus the price infiller and the refresher; the stores and
 * the infiller are given this object as their core. loadAll fills the stores from a connection,
 * builds the global timeline from the earliest transaction, and fixes the base and small
 * currencies as static fields on Currency2. openTimeline then builds per-portfolio transaction
 * stores, or hands hypothetical ones over to HypoRegistry.
 */
package stocks2.core.store;

import app.db.Subject;
import app.format.DateUtil;
import app.format.Formats;
import log.Log;
import app.timeline.Timeline;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Collection;
import stocks2.core.PortlyApp;
import stocks2.core.actions.CorporateActionModel;
import stocks2.core.capitalgains.CgtCalculationService;
import stocks2.core.config.ConfigSettings;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.DerivedCurrency;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.hypo.DividendMode;
import stocks2.core.hypo.HypoRegistry;
import stocks2.core.hypo.PositionKey;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.price.PriceInfiller;
import stocks2.core.transaction.Transaction;
import stocks2.download.DownloadManager;

public final class CoreData implements Subject {
	
	public final PortfolioStore portfolios;
	public final AccountStore accountStore;
	public final SecurityStore currencyStore;
	public final TagStore tagStore;
	public final CorpActionStore corpActionStore;
	public final PriceStore priceStore;
	public final TransactionStore transactions;
	public final PriceInfiller priceInfiller;
	public final ItemRefresher refresher;
	
	/**
	 * persist is passed to every store; with false, their writes stay in memory and skip the
	 * database.
	 */
	public CoreData(boolean persist) {
		
		portfolios = new PortfolioStore(this, persist);
		accountStore = new AccountStore(this, persist);
		currencyStore = new SecurityStore(this, persist);
		tagStore = new TagStore(this, persist);
		corpActionStore = new CorpActionStore(this, persist);
		priceStore = new PriceStore(this, persist);
		transactions = new TransactionStore(this, persist);
		priceInfiller = new PriceInfiller(this);
		refresher = new ItemRefresher();
	}
	
	public final void loadAll(Connection con, String baseCurrency) throws SQLException {
		
		Log.system("Loading core data from the database...");
		long then = System.currentTimeMillis();
		// Portfolios, tags, currencies and accounts load before corporate actions and
		// transactions; prices load last, after the timeline exists and every transaction has its
		// date index.
		portfolios.loadFromDb(con);
		tagStore.loadFromDb(con);
		DownloadManager.instance.publishProgress(0.1);
		currencyStore.loadFromDb(con);
		accountStore.loadFromDb(con);
		DownloadManager.instance.publishProgress(0.2);
		corpActionStore.loadFromDb(con);
		transactions.loadFromDb(con);
		DownloadManager.instance.publishProgress(0.3);
		long now = System.currentTimeMillis();
		Log.system("Done, loading core data took " + (now - then) + " milliseconds");

		var today = DateUtil.toDateInt(LocalDate.now());
		// Math.abs turns a setting of -5 into 5; with 5 years the default start is five years
		// before today, and a transaction seven years back moves the start to that transaction,
		// since the smaller index wins.
		final var yrs = Math.abs(PortlyApp.getInstance().getSettings().get(ConfigSettings.defaultTimelineYears));
		final var defaultStart = DateUtil.toDateInt(DateUtil.toLocalDate(today).minusYears(yrs));
		final var earliest = Math.min(transactions.getEarliestIndex(), defaultStart);
		var tl = Timeline.create(earliest, today);
		Log.system("The timeline has been initialised as follows:");
		Log.indent();
		Log.system("Start date = " + Formats.formatDateInt(tl.startDate));
		Log.system("End date   = " + Formats.formatDateInt(tl.endDate));
		Log.system("Total size = " + tl.count);
		Log.system("Index of 1st monday = " + tl.weekCount);
		Log.unindent();
		
		// Each transaction's date index is recomputed against the timeline, which is created only
		// after the transactions were read.
		for (var tr: (Collection<Transaction>) transactions.entries()) {
			tr.refreshDateIndex();
		}
		DownloadManager.instance.publishProgress(0.4);
		priceStore.loadFromDb(con);
		DownloadManager.instance.publishProgress(0.8);

		Currency2 sc;
		var cc = baseCurrency;

		if ((sc = currencyStore.findCurrencyByName(cc)) == null) {
			sc = (Currency2) Security.create(SecurityType.PrimaryCurrency);
			sc.shortName = cc;
			sc.notes = "Created automatically";
			// Set before the insert, so the new currency knows it is the base and adds no FX pair.
			Currency2.baseCurrency = sc;
			currencyStore.insertOne(sc);
			Log.system("The system created a new default currency object, " + sc.shortName + ", since one did not already exist");
		}
		
		// Set again here for the case where the lookup found an existing currency.
		Currency2.baseCurrency = sc;
		
		// the small currency is GBX when the base currency is GBP, otherwise it has the base currency's name
		if ((sc = currencyStore.findCurrencyByName(cc = cc.equals("GBP") ? "GBX" : cc)) == null) {
			var smallCurrency = (DerivedCurrency) Security.create(SecurityType.DerivedCurrency);
			smallCurrency.shortName = cc;
			smallCurrency.setQuoteCurrency(Currency2.baseCurrency);
			smallCurrency.notes = "Created automatically";
			// Only GBX gets a fixed rate of 0.01, one hundredth of the base; other derived
			// currencies keep the rate Security.create gave them.
			if (cc.equals("GBX")) {
				smallCurrency.rate = new BigDecimal("0.01");
			}
			currencyStore.insertOne(smallCurrency);
			sc = smallCurrency;
			Log.info("The system created a new default small currency object, " + sc.shortName + ", since one did not already exist");
		}
		// With a non-GBP base the lookup uses the base's own name, so none becomes whatever that
		// lookup returns, and the DerivedCurrency branch runs only if it returns null.
		Currency2.none = sc;
		
		Log.system("Local currency is now set to " + Currency2.baseCurrency.shortName);
		Log.system("Local small currency is now set to " + Currency2.none.shortName);
	}
	
	public final PortfolioTransactionStore openTimeline(final int sel) {
		
		// Negative selections are hypothetical portfolios, served by HypoRegistry rather than
		// built here.
		if (sel < 0) {
			return HypoRegistry.current.portfolioFor(sel);
			
		} else {
			Portfolio h;
			// A selection with no matching portfolio falls back to DividendMode.Collect.
			DividendMode divi = (h = portfolios.lookupPortfolio(sel)) == null ? DividendMode.Collect : h.diviMode;
			final var key = new PositionKey(false, divi);
			var exp = new CorporateActionModel(key);
			var timeline = new CgtCalculationService();
			// A new store is built on every call; nothing here caches it.
			final var bg = new PortfolioTransactionStore(this, sel, exp, timeline, true);
			return bg;
		}
	}
}
