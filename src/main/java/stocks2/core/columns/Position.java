/*
 * Groups ledger entries as one member and keeps its computed figures in a CalculationResults store
 * keyed by MetricId. The getters read typed values or series from that store, onCommit clears it,
 * and getResults hands it to callers that work through ResultsHolder. Holdings come from the
 * store's Holdings metric. They feed the helpers for securities, matching returns and security
 * price, which branch on how many holding keys report isDerivative.
 */
package stocks2.core.columns;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import app.calc.CalculationResults;
import app.calc.Metric;
import app.calc.ResultSource;
import app.calc.ResultsHolder;
import app.measure.WarnedValue;
import app.vector.TaggedVector;
import app.group.Member;
import app.timeline.Timeline;
import app.format.DateUtil;
import stocks2.core.PortlyApp;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.MetricRegistry;
import stocks2.core.holdings.calc.Holding;
import stocks2.core.holdings.calc.HoldingMap;
import stocks2.core.transaction.LedgerEntry;

public class Position extends Member implements ResultsHolder
{
	private final PositionMapView portfolio;

	public double weight;
	public double gain;

	/**
	 * Created once per position against MetricRegistry.instance; every getter below reads from it.
	 */
	private final CalculationResults store;

	public Position(Object key, PositionMapView portfolio)
	{
		super(key);

		this.portfolio = portfolio;
		// The store is given this position as its owner, so metrics it computes can read this
		// position's data.
		this.store = new CalculationResults(this, MetricRegistry.instance);
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "(" + getKey().toString() + ")";
	}

	/**
	 * Tests each child ledger's instrument. A position
	 * with no children returns false.
	 */
	final public boolean anyMatch(Predicate predicate)
	{
		for (LedgerEntry ledger : getChildren())
		{
			if (predicate.test(ledger.instrument))
				return true;
		}

		return false;
	}

	/**
	 * Counts holdings whose key reports isDerivative; getMatchingReturns and getSecurityPrice
	 * branch on this count.
	 */
	private int countActiveHoldings()
	{
		int count = 0;

		for (Holding holding : (Collection<Holding>)getHoldings().values())
		{
			if (holding.getKey().isDerivative())
				count++;
		}

		return count;
	}

	/**
	 * Builds a HashSet of holding keys, so a security that appears in several holdings is returned
	 * once.
	 */
	public Collection getSecurities()
	{
		Set set = new HashSet();

		for (Holding holding : (Collection<Holding>)getHoldings().values())
		{
			var stock = holding.getKey();
			set.add(stock);
		}

		return set;
	}

	/**
	 * Unions the securities of every given position; an empty collection gives an empty set.
	 */
	static public Collection collectSecurities(Collection positions)
	{
		Set set = new HashSet();
		for (Position position : (Collection<Position>) positions)
			set.addAll(position.getSecurities());

		return set;
	}

	public CalculationResults getStore()
	{
		return store;
	}

	@Override
	final public void onCommit()
	{
		// Clears all cached results, so the next getter reads from a store that no longer holds
		// the old values.
		getStore().clear();
	}

	public PositionMapView getPortfolio()
	{
		return portfolio;
	}

	final public HoldingMap getHoldings()
	{
		return (HoldingMap)getStore().getValue((Metric)MetricId.Holdings);
	}

	public WarnedValue getPriceSnapshot()
	{
		// Returns the last point of the valuation series, not a separate price lookup.
		return getValuation().last();
	}

	public double getTotalCashDeposits()
	{
		return getStore().getDouble(MetricId.TotalCashDeposits);
	}

	public double getTotalCashWithdrawals()
	{
		return getStore().getDouble(MetricId.TotalCashWithdrawals);
	}

	public WarnedValue getCashAvailable()
	{
		return getStore().getWarnedValue((Metric)MetricId.CashAvailable);
	}

	public double getOverdraft()
	{
		return getStore().getDouble(MetricId.Overdraft);
	}


	public TaggedVector getDailySimpleReturns()
	{
		return getStore().getWarnedSeries((Metric)MetricId.DailySimpleReturnsArray);
	}


	public TaggedVector getDailyLogReturns()
	{
		return getStore().getWarnedSeries((Metric)MetricId.DailyLogReturnsArray);
	}

	public TaggedVector getRollingVol1M()
	{
		return getStore().getWarnedSeries((Metric)MetricId.RollingVolArray1M);
	}

	final public TaggedVector getCapitalGrowth()
	{
		return getStore().getWarnedSeries((Metric)MetricId.CapitalGrowthArray);
	}

	final public int getStartOfLatestChain()
	{
		return getStore().getInt(MetricId.StartOfLatestChainYYYYMMDD);
	}

	final public int getEndOfLatestChain()
	{
		return getStore().getInt(MetricId.EndOfLatestChainYYYYMMDD);
	}

	/**
	 * Returns null when the start of the latest chain equals Timeline.outOfRangeIndex, meaning no
	 * chain start is recorded.
	 */
	public Integer getDaysInChain()
	{
		int startDate = getStore().getInt(MetricId.StartOfLatestChainYYYYMMDD);
		if (startDate == Timeline.outOfRangeIndex)
			return null;

		var start = DateUtil.toLocalDate(startDate);
		LocalDate end;

		// A non-zero latest chain number measures up to today; a zero number measures up to the
		// stored end of the latest chain.
		int n = getLatestChainNumber();
		if (n != 0)
		{
			end = DateUtil.toLocalDate(Timeline.getCurrent().today);
		}
		else
		{
			end = DateUtil.toLocalDate(getStore().getInt(MetricId.EndOfLatestChainYYYYMMDD));
		}

		// For example, a start three days before the end gives 3; the same start and end gives 0.
		int count = (int)start.until(end, ChronoUnit.DAYS);
		return count;
	}

	final public int[] getChainNumbers()
	{
		return (int[])getStore().getValue((Metric)MetricId.ChainNumberArray);
	}

	final public int getLatestChainNumber()
	{
		int[] chains = getChainNumbers();
		// Takes the last element of the chain-number array, so the array must hold at least one
		// entry, or indexing throws ArrayIndexOutOfBoundsException.
		int n = getChainNumbers()[chains.length - 1];
		return n;
	}

	public final TaggedVector getEffectiveExposure()
	{
		return getStore().getWarnedSeries((Metric)MetricId.EffectiveExposure);
	}

	public int countHoldings()
	{
		return getHoldings().countHeld();
	}

	final public BigDecimal getNetQuantity()
	{
		return (BigDecimal)getStore().getValue((Metric)MetricId.NetQuantityBigDecimal);
	}

	public double getReturnRatio()
	{
		var price = getPriceSnapshot();
		// A zero price snapshot returns 0 instead of dividing by zero.
		if (price.value == 0.0)
			return 0;

		var exposure = getEffectiveExposure().last();
		// For example, a last exposure of 150 with a last valuation of 100 gives 1.5.
		double ratio = exposure.value / getPriceSnapshot().value;
		return ratio;
	}

	public TaggedVector getMatchingReturns()
	{
		int count = countActiveHoldings();
		// More than one derivative holding gives null, so callers must handle a missing vector.
		if (count > 1)
			return null;

		TaggedVector matching = new TaggedVector();

		// With one derivative holding, only its history is added; with none, the histories of all
		// non-derivative holdings are added.
		boolean active = count == 1;

		for (Holding holding : (Collection<Holding>)getHoldings().values())
		{
			var stock = holding.getKey();
			if (active != stock.isDerivative())
				continue;

			matching.addTagged(holding.getHistory());
		}

		return matching;
	}

	/**
	 * 	Returns the latest price of the position's security when exactly
	 * 	one of its holdings is active, otherwise null.
	 */
	public WarnedValue getSecurityPrice()
	{
		// Any count other than one returns null; otherwise the first derivative holding found
		// supplies the quote.
		int count = countActiveHoldings();
		if (count != 1)
			return null;

		for (Holding holding : (Collection<Holding>)getHoldings().values())
		{
			var stock = holding.getKey();
			if (stock.isDerivative())
			{
				var site = PortlyApp.getInstance();
				var model = site.getModel();
				// The quote comes from the app model's priceInfiller, not from this position's
				// store.
				var recent = model.priceInfiller.lastQuote(stock);
				return recent;
			}
		}

		return null;
	}

	public TaggedVector getValuation()
	{
		return getStore().getWarnedSeries((Metric)MetricId.Valuation);
	}

	final public TaggedVector getCumulativeAbsoluteReturns()
	{
		return getStore().getWarnedSeries((Metric)MetricId.CumulativeAbsoluteReturns);
	}

	@Override
	public ResultSource getResults()
	{
		return getStore();
	}
}
