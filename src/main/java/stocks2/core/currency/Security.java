/*
 * A tradable security stored as one row of the security table. load turns a result-set row into
 * the subclass chosen by the stored type, and insert and update write the same fields back.
 * copyFrom copies field values between instances for the record-copy hooks. The price and status
 * getters read the application model's price store and the download manager's price tracker.
 * Results come from this security's position in two hypothetical portfolios, one reinvesting and
 * one collecting.
 */
package stocks2.core.currency;

import app.format.NullableValues;
import app.format.Browser;
import app.format.Formats;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Objects;
import java.util.Scanner;

import app.calc.ResultsHolder;
import app.calc.ResultSource;
import app.calc.NullResultSource;
import app.db.DbRecord;
import app.db.Statements;
import app.db.Subject;
import stocks2.download.PriceProvider;
import stocks2.download.CorpActionProvider;
import stocks2.download.DownloadManager;
import stocks2.core.PortlyApp;
import stocks2.core.hypo.HypoRegistry;
import stocks2.core.gilt.UkGiltSecurity;
import stocks2.core.model.SessionTransaction;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.store.CoreData;
import stocks2.core.tags.Tag;
import stocks2.tax.treatment.CgtTreatment;
import stocks2.tax.treatment.DividendType;

/**
 * A tradable security.
 *
 */
public abstract class Security extends SessionTransaction implements ResultsHolder
{
	/**
	 * Stored as its ordinal and restored by indexing SecurityType.getAll(), so the order of the
	 * enum constants is part of the stored data.
	 */
	public SecurityType securityType;

	public String shortName         = "";

	public String longName          = "";

	public String notes             = "";

	public String priceSymbol       = "";

	/**
	 * Stored by its id field rather than its ordinal, and restored with PriceProvider.fromId;
	 * diviProvider is handled the same way.
	 */
	public PriceProvider priceProvider  = PriceProvider.YAHOO;

	public boolean hidden           = false;

	public String diviSymbol        = "";

	public CorpActionProvider diviProvider = CorpActionProvider.NONE;

	/**
	 * The quote currency of the security.
	 */
	Currency2 quoteCurrency   = null;

	public int leverage       = 1;

	/**
	 * If {@code true} the security is archived.
	 */
	public boolean archived     = false;

	/**
	 * A security that is used as a benchmark.
	 */
	public boolean benchmark    = false;

	/**
	 * The three tags default to Tag.none and are stored by recordId. On load they are resolved
	 * again through the tag store.
	 */
	public Tag tag1 = Tag.none;

	public Tag tag2 = Tag.none;

	public Tag tag3 = Tag.none;

	/**
	 * The CGT treatment of this security.
	 */
	public CgtTreatment cgtTreatment  = CgtTreatment.ListedSecurities;

	/**
	 * The income or dividend treatment of this security.
	 */
	public DividendType incomeTreatment = DividendType.NotSpecified;

	protected Security()
	{
		// Passes "security", the same name as the table that insert and update target.
		super("security");
	}

	/**
	 * Creates a {@link Security} from the current row of {@code rs}.
	 */
	public static Security load(CoreData store, ResultSet rs) throws SQLException
	{
		// The stored type indexes the five-element type array, so any value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException before anything else is read.
		var securityType = SecurityType.getAll()[rs.getInt("type")];
		// The subclass is created first, so every field below is set on the concrete type.
		var security = Security.newInstance(securityType);
		security.recordId = rs.getInt("id");
		security.shortName = rs.getString("short_name");
		security.longName = rs.getString("long_name");
		// A stored -1 gives null, and an unknown id makes loadReference throw. A record that is
		// found but is not a Currency2 fails the cast with ClassCastException.
		security.quoteCurrency = (Currency2) Security.loadReference(store, rs, "quote_ccy_id");
		security.priceSymbol = rs.getString("price_symbol");
		security.priceProvider = PriceProvider.fromId(rs.getInt("price_provider"));
		security.diviSymbol = rs.getString("divi_symbol");
		security.diviProvider = CorpActionProvider.fromId(rs.getInt("divi_provider"));
		security.notes = rs.getString("notes");
		security.securityType = SecurityType.getAll()[rs.getInt("type")];
		security.archived = rs.getBoolean("archived");
		security.benchmark = rs.getBoolean("is_benchmark");
		security.leverage = rs.getInt("leverage");
		// Both treatments are read back by indexing getAll() with the ordinal that insert and
		// update write.
		security.cgtTreatment = CgtTreatment.getAll()[rs.getInt("cgt_treatment")];
		security.incomeTreatment = DividendType.getAll()[rs.getInt("income_treatment")];
		// The details column holds what getSqlColumns produced when the row was written.
		security.unpackFromString(rs.getString("details"));

		// The label names this security in findTag calls; for a short name of X it reads "security
		// [X]".
		String label = "security [" + security.shortName + "]";
		security.tag1 = store.tagStore.findTag(rs.getInt("tag1"), label);
		security.tag2 = store.tagStore.findTag(rs.getInt("tag2"), label);
		security.tag3 = store.tagStore.findTag(rs.getInt("tag3"), label);
		return security;
	}

	/**
	 * Gives a new, unsaved instance of the subclass for type, with every field at its default.
	 */
	public static Security create(SecurityType type)
	{
		return Security.newInstance(type);
	}

	@Override
	protected String getSqlColumns()
	{
		// The text written to the details column by both insert and update; it is read back
		// through unpackFromString.
		return NullableValues.formatInteger(1);
	}

	@Override
	protected void unpackField(final int field, final Scanner scanner)
	{

	}

	public abstract Security copy();

	/**
	 * The argument must be a Security, or the cast throws ClassCastException. Superclass fields
	 * are copied first, then this class's fields; the return of this allows chaining.
	 */
	public Security copyFrom(DbRecord mutableEntity)
	{
		super.copyFieldsFrom(mutableEntity);
		Security security = (Security) mutableEntity;
		shortName = security.shortName;
		longName = security.longName;
		quoteCurrency = security.quoteCurrency;
		priceSymbol = security.priceSymbol;
		priceProvider = security.priceProvider;
		diviSymbol = security.diviSymbol;
		diviProvider = security.diviProvider;
		notes = security.notes;
		securityType = security.securityType;
		cgtTreatment = security.cgtTreatment;
		incomeTreatment = security.incomeTreatment;
		leverage = security.leverage;
		archived = security.archived;
		benchmark = security.benchmark;
		tag1 = security.tag1;
		tag2 = security.tag2;
		tag3 = security.tag3;
		return this;
	}

	@Override
	public final void insert(Connection conn) throws SQLException
	{
		// Nineteen placeholders are bound by position, so the column list and the setter indexes
		// must change together.
		Statements.executeOn(conn, "insert into security (id, short_name, long_name, price_symbol, notes, quote_ccy_id, type, tag1, tag2, tag3, leverage, archived, details, price_provider, divi_provider, divi_symbol, is_benchmark, cgt_treatment, income_treatment) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", ps ->
		{
			ps.setInt(1, recordId);
			ps.setString(2, shortName);
			ps.setString(3, longName);
			ps.setString(4, priceSymbol);
			ps.setString(5, notes);
			// A null quote currency is written as -1, which loadReference maps back to null.
			ps.setInt(6, quoteCurrency == null ? -1 : quoteCurrency.recordId);
			ps.setInt(7, securityType.ordinal());
			ps.setInt(8, tag1.recordId);
			ps.setInt(9, tag2.recordId);
			ps.setInt(10, tag3.recordId);
			ps.setInt(11, leverage);
			ps.setBoolean(12, archived);
			ps.setString(13, getSqlColumns());
			ps.setInt(14, priceProvider.id);
			ps.setInt(15, diviProvider.id);
			ps.setString(16, diviSymbol);
			ps.setBoolean(17, benchmark);
			ps.setInt(18, cgtTreatment.ordinal());
			ps.setInt(19, incomeTreatment.ordinal());
		});
	}

	@Override
	public final void update(Connection conn) throws SQLException
	{
		// Binds the same values as insert shifted down by one, with recordId last for the where
		// clause at index 19.
		Statements.executeOn(conn, "update security set short_name = ?, long_name = ?, price_symbol = ?, notes = ?, quote_ccy_id = ?, type = ?, tag1 = ?, tag2 = ?, tag3 = ?, leverage = ?, archived = ?, details = ?, price_provider = ?, divi_provider = ?, divi_symbol = ?,  is_benchmark = ?, cgt_treatment = ?, income_treatment = ? where id = ?", ps ->
		{
			ps.setString(1, shortName);
			ps.setString(2, longName);
			ps.setString(3, priceSymbol);
			ps.setString(4, notes);
			ps.setInt(5, quoteCurrency == null ? -1 : quoteCurrency.recordId);
			ps.setInt(6, securityType.ordinal());
			ps.setInt(7, tag1.recordId);
			ps.setInt(8, tag2.recordId);
			ps.setInt(9, tag3.recordId);
			ps.setInt(10, leverage);
			ps.setBoolean(11, archived);
			ps.setString(12, getSqlColumns());
			ps.setInt(13, priceProvider.id);
			ps.setInt(14, diviProvider.id);
			ps.setString(15, diviSymbol);
			ps.setBoolean(16, benchmark);
			ps.setInt(17, cgtTreatment.ordinal());
			ps.setInt(18, incomeTreatment.ordinal());
			ps.setInt(19, recordId);
		});
	}

	/**
	 * The switch expression names every SecurityType constant, so adding a constant without a case
	 * here fails compilation.
	 */
	private static Security newInstance(final SecurityType securityType)
	{
		return switch (securityType)
		{
			case RegularSecurity -> new RegularSecurity();
			case UKGilt -> new UkGiltSecurity();
			case PrimaryCurrency -> new PrimaryCurrency();
			case DerivedCurrency -> new DerivedCurrency();
			case FxPair -> new FxPair();
		};
	}

	@Override
	public String toString()
	{
		return shortName;
	}

	/**
	 * Opens the provider's quote page for this security. It does nothing if the provider or symbol
	 * is null or quoteUrl returns null.
	 */
	public void reportPriceError()
	{
		if (priceProvider != null && priceSymbol != null)
		{
			final String url = priceProvider.quoteUrl(this);
			if (url != null)
			{
				Browser.openInBrowser(url);
			}
		}
	}

	/**
	 * @return is the security an FX currency pair.
	 */
	public abstract boolean isFxPair();

	/**
	 * @return is the security a currency.
	 */
	public abstract boolean isCurrency();

	public abstract boolean isDerivative();

	public abstract boolean isCash();

	///////////////////
	// security workflow stuff
	///////////////////

	public Double getPrice()
	{
		// Returns NaN rather than null when the price history has no latest point.
		var priceHistory = PortlyApp.getInstance().getModel().priceStore.priceFor(this);
		return (priceHistory.latest == null) ? Double.NaN : priceHistory.latest.closePrice;
	}

	/**
	 * @return the id of the latest price history data point for this security.
	 */
	public Integer getLastRecordId()
	{
		var priceHistory =  PortlyApp.getInstance().getModel().priceStore.priceFor(this);
		// Returns the dateKey of the latest price point, or null when there is none.
		return (priceHistory.latest == null) ? null : priceHistory.latest.dateKey;
	}

	public int getPositionCount()
	{
		var priceHistory = PortlyApp.getInstance().getModel().priceStore.priceFor(this);
		// Counts the stored price points; a null history counts as 0.
		return priceHistory == null ? 0 : priceHistory.values().size();
	}

	public String getPriceStatus()
	{
		// Archived takes priority over a disabled download, which takes priority over the
		// tracker's task state. An untracked task, or one with no state, gives an empty string.
		String status;
		if (archived)
		{
			status = "N/A (security is archived)";
		}
		else if (priceProvider == PriceProvider.NONE)
		{
			status = "N/A (price download is disabled)";
		}
		else
		{
			var task = DownloadManager.instance.priceTracker.getTracked(this);
			status = (task == null || task.state == null) ? "" : task.state.toString();
		}
		return status;
	}

	public String getLastUpdatedText()
	{
		var record = DownloadManager.instance.priceTracker.getStatus(this);
		// The status timestamp is in epoch milliseconds and is shown in the system default time
		// zone; with no status record the text is "Never".
		return record == null ? "Never" : Formats.formatLocalDateTime(
			                    LocalDateTime.ofInstant(Instant.ofEpochMilli(record.timestamp), ZoneId.systemDefault()));
	}

	///////////////////
	// ResultsHolder methods
	///////////////////

	/**
	 * @return a {@link ResultSource} for the reinvest position of this security,
	 * or a {@link NullResultSource} instance if it cannot be built.
	 */
	@Override
	public final ResultSource getResults()
	{
		return buildSeries(Portfolio.HYPO_REINVEST.recordId);
	}

	public final ResultSource getTradeSeries()
	{
		return buildSeries(Portfolio.HYPO_COLLECT.recordId);
	}

	/**
	 * Any exception from the position lookup or from getResults, including a null position, yields
	 * a NullResultSource instead of propagating.
	 */
	private ResultSource buildSeries(int portfolioId)
	{
		try
		{
			return HypoRegistry.current.positionFor(this, portfolioId).getResults();
		}
		catch (Exception e)
		{
			return new NullResultSource();
		}
	}

	public Currency2 getQuoteCurrency()
	{
		return this.quoteCurrency;
	}

	public void setQuoteCurrency(final Currency2 quoteCurrency)
	{
		this.quoteCurrency = quoteCurrency;
	}

	///////////////////
	// sanity check methods
	///////////////////

	public int getStartDay()
	{
		return -1;
	}
	///////////////////
	// other
	///////////////////

	/**
	 * @return a {@link Security} or subclass, or {@code null} if {@code columnName} has the value -1;
	 */
	public static Security loadReference(final CoreData store, final ResultSet rs, final String columnName) throws SQLException
	{
		// An id of -1 means no reference and gives null. Any other id not found in the currency
		// store throws, for example "Invalid quote_ccy_id detected : 7".
		Security security = null;
		final int id = rs.getInt(columnName);
		if (id != -1)
		{
			security = store.currencyStore.findById(id);
			if (security == null)
			{
				throw new RuntimeException("Invalid " + columnName + " detected : " + id);
			}
		}
		return security;
	}

	@Override
	public SessionTransaction copyFieldsFrom(DbRecord mutableEntity)
	{
		// Both this hook and copyIdFrom delegate to copyFrom, so each copies every field it
		// handles.
		return this.copyFrom(mutableEntity);
	}

	/**
	 * Security-specific onChange implementation; rejects a duplicate short name.
	 */
	@Override
	public final void onChange(Subject subject, final DbRecord mutableEntity)
	{
		// subject must be the CoreData store. The superclass handling runs before the
		// duplicate-name check.
		var coreData = (CoreData) subject;
		super.onChange(subject, mutableEntity);

		for (final var other : coreData.currencyStore.entries())
		{
			// The identity test skips the entry being changed. Objects.equals lets null names
			// compare without error, and the first match throws.
			if (other != mutableEntity)
			{
				if (Objects.equals(other.shortName, this.shortName))
				{
					throw new RuntimeException("A security with this name already exists [" + this.shortName + "]");
				}
			}
		}
	}

	@Override
	public DbRecord copyIdFrom(final DbRecord mutableEntity)
	{
		return this.copyFrom(mutableEntity);
	}

	@Override
	public SessionTransaction getEntity()
	{
		// Returns a fresh copy from the subclass's copy(), not this instance.
		return this.copy();
	}
}
