/*
 * Builds one table of calculators for the metrics in MetricId, in a constructor that registers
 * each calculator with the base CalculatorRegistry. Each calculator is built with the ids it
 * writes and the ids it reads, so the registrations form a graph: collectors pull filtered income,
 * aggregates and copies combine those results, and statistics are derived from the daily return
 * arrays. Every aggregate and copy here is registered after the calculators that produce its
 * inputs. ReturnRegistry.fill adds the return calculators, and one capital-growth calculator is
 * registered after that.
 */
package stocks2.core.metrics;

import app.calc.CalculatorRegistry;
import app.calc.series.BandCalculator;
import app.calc.series.CopyCalculator;
import app.calc.series.NegativeValuesCalculator;
import stocks2.core.income.IncomeAggregate;
import stocks2.core.income.IncomeCollector;
import stocks2.core.income.IncomeFilter;
import stocks2.core.income.IncomeTotal;
import stocks2.core.analytics.metrics.account.DailyReturnsCalculator;
import stocks2.core.analytics.metrics.account.FeesAndTaxesCalculator;
import stocks2.core.holdings.calc.HoldingsResultsWriter;
import stocks2.core.metrics.summary.CgtIntervalGains;
import stocks2.core.metrics.summary.DrawdownCalc;
import stocks2.core.metrics.summary.NetQuantityCalc;
import stocks2.core.metrics.summary.TotalCashFlowsCalc;
import stocks2.core.metrics.summary.UnusedGainsCalc;
import stocks2.core.metrics.summary.WinningLosingDaysCalc;
import stocks2.core.metrics.returns.CapitalGrowthCalculator;
import stocks2.core.metrics.returns.ReturnRegistry;
import stocks2.core.returns.risk.LossPercentiles;
import stocks2.core.returns.risk.PercentileLossCalculator;
import stocks2.core.returns.PeriodReturn;
import stocks2.core.returns.PeriodReturnPercent;
import stocks2.core.returns.RollingVolatility;
import stocks2.tax.treatment.DividendType;
import stocks2.common.Periods;

public final class MetricRegistry extends CalculatorRegistry {
	/**
	 * Built eagerly when the class initialises, so the whole registration sequence runs when
	 * MetricRegistry is first used.
	 */
	public static MetricRegistry instance = new MetricRegistry();

	public MetricRegistry() {
		super();

		this.register(new HoldingsResultsWriter());

		register(new TotalCashFlowsCalc());
		// The same calculator class serves both periods. Only the period and the two output ids
		// differ, with fees first and taxes second.
		register(new FeesAndTaxesCalculator(Periods.ALL_TIME,
				MetricId.FeesAllTime,
				MetricId.TaxesAllTime
		));
		register(new FeesAndTaxesCalculator(Periods.ONE_YEAR,
				MetricId.Fees1Y,
				MetricId.Taxes1Y
		));

		register(new DailyReturnsCalculator());

		register(new NetQuantityCalc());

		// Takes the mean and standard-deviation ids as outputs and the daily log returns array as
		// its source.
		register(new BandCalculator(
				MetricId.LogReturnsAllTimeMean,
				MetricId.LogReturnsAllTimeStdDev,
				MetricId.DailyLogReturnsArray
		));
		// Works from the standard-deviation metric that the band above writes, not from the array.
		register(new PeriodReturn(
				MetricId.LogReturnsAllTimeStdDevAnnualized,
				MetricId.LogReturnsAllTimeStdDev
		));

		register(new BandCalculator(
				MetricId.SimpleReturnsAllTimeMean,
				MetricId.SimpleReturnsAllTimeStdDev,
				MetricId.DailySimpleReturnsArray
		));

		register(new PeriodReturn(
				MetricId.SimpleReturnsAllTimeStdDevAnnualized,
				MetricId.SimpleReturnsAllTimeStdDev
		));

		// Reads the same standard deviation as the annualised value above, but through
		// PeriodReturnPercent, which gives a second, scaled form.
		register(new PeriodReturnPercent(
				MetricId.SimpleReturnsAllTimeStdDevScaled,
				MetricId.SimpleReturnsAllTimeStdDev
		));

		register(new RollingVolatility(
				MetricId.RollingVolArray1M,
				22
		));

		// Reads the same daily simple returns as the band above and writes
		// SortedDailySimpleReturns.
		register(new NegativeValuesCalculator(
				MetricId.SortedDailySimpleReturns,
				MetricId.DailySimpleReturnsArray
		));

		// Two calculators are registered for each confidence level, one with the flag false and
		// one with it true. The number of loss metrics is therefore twice the number of levels.
		for (final int intValue : LossPercentiles.confidenceLevels) {
			register(new PercentileLossCalculator(false, intValue));
			register(new PercentileLossCalculator(true, intValue));
		}

		register(new WinningLosingDaysCalc());

		// Only the one-year total also writes a trailing yield. The other totals take just an
		// output id and a period.
		register(new IncomeTotal(
				MetricId.Dividends1Y,
				MetricId.DividendTrailingYield,
				Periods.ONE_YEAR
		));

		register(new IncomeTotal(MetricId.DividendsYTD, Periods.YEAR_TO_DATE));
		register(new IncomeTotal(MetricId.DividendsCurrentTaxYear, Periods.CURRENT_TAX_YEAR));
		register(new IncomeTotal(MetricId.DividendsPreviousTaxYear, Periods.PREVIOUS_TAX_YEAR));
		register(new IncomeTotal(MetricId.DividendsITD, Periods.INCEPTION_TO_DATE));
		register(new IncomeTotal(MetricId.DividendsAllTime, Periods.ALL_TIME));

		// Each of these filters switches on a single income category.
		register(new IncomeCollector(MetricId.InterestOnCash, new IncomeFilter().withCashInterest(true)));
		register(new IncomeCollector(MetricId.CashDistributions, new IncomeFilter().withDividends(true)));
		register(new IncomeCollector(MetricId.InSpecieDividends, new IncomeFilter().withInSpecie(true)));
		register(new IncomeCollector(MetricId.NotionalDistributions, new IncomeFilter().withNotional(true)));
		register(new IncomeCollector(MetricId.EqualisationAdjustments, new IncomeFilter().withEqualisation(true)));
		// Sums the four dividend-like collectors above. Cash interest stays outside this sum and
		// joins only at TotalIncome.
		register(new IncomeAggregate(
						MetricId.DivisAndDistributions,
						MetricId.CashDistributions,
						MetricId.InSpecieDividends,
						MetricId.NotionalDistributions,
						MetricId.EqualisationAdjustments
				)
		);

		register(new IncomeCollector(MetricId.AccruedInterest, new IncomeFilter().withAccruedInterest(true)));
		register(new IncomeCollector(MetricId.BondCoupons, new IncomeFilter().withCoupons(true)));
		register(new IncomeAggregate(MetricId.BondsTotal, MetricId.AccruedInterest, MetricId.BondCoupons));

		register(new IncomeCollector(MetricId.CryptoRewards, new IncomeFilter().withCrypto(true)));
		register(new IncomeCollector(MetricId.GiftIncome, new IncomeFilter().withGifts(true)));
		register(new IncomeAggregate(
							MetricId.OtherIncomeTotal,
							MetricId.CryptoRewards,
							MetricId.GiftIncome
				)
		);

		// Uses DivisAndDistributions, BondsTotal and OtherIncomeTotal instead of their parts. Each
		// collector registered before this point therefore reaches the total through exactly one
		// path.
		register(new IncomeAggregate(
				MetricId.TotalIncome,
				MetricId.InterestOnCash,
				MetricId.DivisAndDistributions,
				MetricId.BondsTotal,
				MetricId.OtherIncomeTotal
		));

		register(new IncomeCollector(MetricId.CapitalDistributions, new IncomeFilter().withCapitalDistributions(true)));


		register(new IncomeCollector(MetricId.BondPrincipals, new IncomeFilter().withPrincipal(true)));

		// Counts CashDistributions alone rather than DivisAndDistributions. BondsTotal brings in
		// accrued interest as well as coupons.
		register(new IncomeAggregate(
				MetricId.AllCashDistributions,
				MetricId.CashDistributions,
				MetricId.BondsTotal,
				MetricId.CapitalDistributions
				)
		);

		// The seven subtotals share one filter (dividends plus notional plus equalisation) and
		// differ only in the DividendType passed to withSecurity. Cash interest joins separately,
		// at HMRC_UK_Interest.
		register(new IncomeCollector(
				MetricId.UK_Only_Subtotal_UKCompanyDivi,
						new IncomeFilter().withDividends(true).withNotional(true).withEqualisation(true)
								.withSecurity(DividendType.UKCompanyDivi)));

		register(new IncomeCollector(
				MetricId.UK_Only_Subtotal_ForeignDivi,
						new IncomeFilter().withDividends(true).withNotional(true).withEqualisation(true)
								.withSecurity(DividendType.ForeignDivi)));

		register(new IncomeCollector(
				MetricId.UK_Only_Subtotal_PropertyIncome,
						new IncomeFilter().withDividends(true).withNotional(true).withEqualisation(true)
								.withSecurity(DividendType.PropertyIncome)));

		register(new IncomeCollector(
				MetricId.UK_Only_Subtotal_OtherDivi,
						new IncomeFilter().withDividends(true).withNotional(true).withEqualisation(true)
								.withSecurity(DividendType.OtherDivi)));

		register(new IncomeCollector(
				MetricId.UK_Only_Subtotal_UKInterest,
						new IncomeFilter().withDividends(true).withNotional(true).withEqualisation(true)
								.withSecurity(DividendType.UKInterest)));

		register(new IncomeCollector(
				MetricId.UK_Only_Subtotal_ForeignInterest,
						new IncomeFilter().withDividends(true).withNotional(true).withEqualisation(true)
								.withSecurity(DividendType.ForeignInterest)));

		register(new IncomeCollector(
				MetricId.UK_Only_Subtotal_NotSpecified,
						new IncomeFilter().withDividends(true).withNotional(true).withEqualisation(true)
								.withSecurity(DividendType.NotSpecified)));

		// UK interest for HMRC adds cash interest to the UK interest subtotal. The copies below
		// reuse a single subtotal unchanged.
		register(new IncomeAggregate(MetricId.HMRC_UK_Interest,
						MetricId.InterestOnCash,
						MetricId.UK_Only_Subtotal_UKInterest
				)
		);
		register(new CopyCalculator(MetricId.HMRC_Foreign_Interest, MetricId.UK_Only_Subtotal_ForeignInterest));
		register(new CopyCalculator(MetricId.HMRC_UK_Dividends, MetricId.UK_Only_Subtotal_UKCompanyDivi));
		// Income with no specified treatment is reported together with other dividends.
		register(new IncomeAggregate(MetricId.HMRC_Other_Dividends, MetricId.UK_Only_Subtotal_OtherDivi, MetricId.UK_Only_Subtotal_NotSpecified));
		register(new CopyCalculator(MetricId.HMRC_Foreign_Dividends, MetricId.UK_Only_Subtotal_ForeignDivi));
		// Property income is grouped with crypto rewards and gifts. Those two come from the
		// general collectors, not from a UK subtotal.
		register(new IncomeAggregate(MetricId.HMRC_Other_Income, MetricId.UK_Only_Subtotal_PropertyIncome, MetricId.CryptoRewards, MetricId.GiftIncome));
		// Gilt interest takes the whole bond total, including accrued interest.
		register(new CopyCalculator(MetricId.HMRC_Gilt_Interest, MetricId.BondsTotal));
		register(new CopyCalculator(MetricId.HMRC_Stock_Dividends, MetricId.InSpecieDividends));

		// One calculator class covers both tax years, differing only in output id and period.
		register(new CgtIntervalGains(MetricId.CGTNetGainCurrentTaxYear, Periods.CURRENT_TAX_YEAR));
		register(new CgtIntervalGains(MetricId.CGTNetGainPreviousTaxYear, Periods.PREVIOUS_TAX_YEAR));

		register(new UnusedGainsCalc());

		register(new DrawdownCalc());

		// Passes this registry so the return calculators are registered into it, after the
		// drawdown calculator.
		ReturnRegistry.fill(this);

		// Registered last, with the deepest-drawdown-fall period and its flag set to false.
		register(new CapitalGrowthCalculator(MetricId.DeepestDrawdownFallTimeWeighted, Periods.DEEPEST_DRAWDOWN_FALL, false));
	}

}
