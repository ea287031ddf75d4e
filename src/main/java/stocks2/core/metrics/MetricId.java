/*
 * Names every metric the calculator framework can produce, as keys that implement Metric.
 * MetricRegistry wires its calculators to these ids, using some as outputs and others as inputs,
 * so one constant can be written by one calculator and read by several; DailySimpleReturnsArray,
 * for example, feeds both the simple-return band and the sorted returns. The return families
 * repeat the same set of horizons, from one day up to all time.
 */
package stocks2.core.metrics;

import app.calc.Metric;

public enum MetricId implements Metric {
	Holdings,
	IsLiveArray,

	DailyInflows,
	Valuation,
	DailyAbsoluteReturns,
	CumulativeAbsoluteReturns,

	NetQuantityBigDecimal,
	EffectiveExposure,

	FirstActivityYYYYMMDD,
	ChainNumberArray,
	StartOfLatestChainYYYYMMDD,
	EndOfLatestChainYYYYMMDD,
	MaxChainNumber,

	/**
	 * DailySimpleReturnsArray is the source array for the simple-return mean, the standard
	 * deviation and the sorted returns. GrowthFactorArray and CapitalGrowthArray are not named in
	 * MetricRegistry's own registrations.
	 */
	GrowthFactorArray,
	CapitalGrowthArray,
	DailySimpleReturnsArray,

	SimpleReturnsAllTimeMean,
	SimpleReturnsAllTimeStdDev,
	SimpleReturnsAllTimeStdDevScaled,
	SimpleReturnsAllTimeStdDevAnnualized,

	/**
	 * Log-return statistics come from DailyLogReturnsArray. The annualised standard deviation is
	 * derived from the plain standard deviation metric, not from the array itself.
	 */
	DailyLogReturnsArray,
	LogReturnsAllTimeMean,
	LogReturnsAllTimeStdDev,
	LogReturnsAllTimeStdDevAnnualized,

	RollingVolArray1M,

	/**
	 * Filled by NegativeValuesCalculator from DailySimpleReturnsArray.
	 */
	SortedDailySimpleReturns,

	/**
	 * The Pct and Abs sets each cover five confidence levels. MetricRegistry does not name these
	 * ids; it registers PercentileLossCalculator instances for each level instead.
	 */
	TypicalDailyLossPct50Confidence,
	TypicalDailyLossPct75Confidence,
	TypicalDailyLossPct90Confidence,
	TypicalDailyLossPct99Confidence,
	TypicalDailyLossPct100Confidence,
	TypicalDailyLossAbs50Confidence,
	TypicalDailyLossAbs75Confidence,
	TypicalDailyLossAbs90Confidence,
	TypicalDailyLossAbs99Confidence,
	TypicalDailyLossAbs100Confidence,

	PercentageWinningDays,
	PercentageLosingDays,
	WinningMinusLosing,

	TotalCashDeposits,
	TotalCashWithdrawals,
	TotalCashAdjustments,
	Overdraft,
	CashAvailable,

	FeesAllTime,
	TaxesAllTime,
	Fees1Y,
	Taxes1Y,

	CGTNetGainPreviousTaxYear,
	CGTNetGainCurrentTaxYear,
	CGTUnusedGains,

	Dividends1Y,
	DividendsYTD,
	DividendsCurrentTaxYear,
	DividendsPreviousTaxYear,
	DividendsITD,
	DividendsAllTime,

	DividendTrailingYield,

	InterestOnCash,
	CashDistributions,
	EqualisationAdjustments,
	NotionalDistributions,
	InSpecieDividends,

	/**
	 * Sum of CashDistributions, InSpecieDividends, NotionalDistributions and
	 * EqualisationAdjustments. TotalIncome then adds this to InterestOnCash, BondsTotal and
	 * OtherIncomeTotal.
	 */
	DivisAndDistributions,

	BondCoupons,
	AccruedInterest,
	BondsTotal,

	CryptoRewards,
	GiftIncome,
	OtherIncomeTotal,
	TotalIncome,

	CapitalDistributions,
	BondPrincipals,
	AllCashDistributions,

	/**
	 * These subtotals split dividend, notional and equalisation income by tax treatment. The HMRC
	 * ids below are copies or sums of them, and HMRC_UK_Interest also adds InterestOnCash.
	 */
	UK_Only_Subtotal_UKCompanyDivi,
	UK_Only_Subtotal_ForeignDivi,
	UK_Only_Subtotal_PropertyIncome,
	UK_Only_Subtotal_OtherDivi,
	UK_Only_Subtotal_UKInterest,
	UK_Only_Subtotal_ForeignInterest,
	UK_Only_Subtotal_NotSpecified,

	HMRC_UK_Dividends,
	HMRC_Foreign_Dividends,
	HMRC_Other_Dividends,
	HMRC_UK_Interest,
	HMRC_Foreign_Interest,
	HMRC_Gilt_Interest,
	HMRC_Stock_Dividends,
	HMRC_Other_Income,

	CurrentDrawdownLength,
	CurrentDrawdownStartIndex,
	LongestDrawdownLength,

	DeepestDrawdownStartIndex,
	DeepestDrawdownTroughIndex,
	DeepestDrawdownFallTimeWeighted,

	AbsoluteReturn1D,
	AbsoluteReturn1W,
	AbsoluteReturn1M,
	AbsoluteReturn3M,
	AbsoluteReturn6M,
	AbsoluteReturn1Y,
	AbsoluteReturn3Y,
	AbsoluteReturn5Y,
	AbsoluteReturnITD,
	AbsoluteReturnYTD,
	AbsoluteReturnMTD,
	AbsoluteReturnSinceDrawdown,
	AbsoluteReturnAllTime,

	/**
	 * Money-weighted returns have a SinceDrawdown variant but no AllTime one, and the annualised
	 * set below lacks both. The absolute and time-weighted families do include AllTime.
	 */
	MoneyWeightedReturn1D,
	MoneyWeightedReturn1W,
	MoneyWeightedReturn1M,
	MoneyWeightedReturn3M,
	MoneyWeightedReturn6M,
	MoneyWeightedReturn1Y,
	MoneyWeightedReturn3Y,
	MoneyWeightedReturn5Y,
	MoneyWeightedReturnITD,
	MoneyWeightedReturnMTD,
	MoneyWeightedReturnYTD,
	MoneyWeightedReturnSinceDrawdown,

	MoneyWeightedReturn1DAnnualized,
	MoneyWeightedReturn1WAnnualized,
	MoneyWeightedReturn1MAnnualized,
	MoneyWeightedReturn3MAnnualized,
	MoneyWeightedReturn6MAnnualized,
	MoneyWeightedReturn1YAnnualized,
	MoneyWeightedReturn3YAnnualized,
	MoneyWeightedReturn5YAnnualized,
	MoneyWeightedReturnITDAnnualized,
	MoneyWeightedReturnMTDAnnualized,
	MoneyWeightedReturnYTDAnnualized,

	TimeWeightedReturn1D,
	TimeWeightedReturn1W,
	TimeWeightedReturn1M,
	TimeWeightedReturn3M,
	TimeWeightedReturn6M,
	TimeWeightedReturn1Y,
	TimeWeightedReturn3Y,
	TimeWeightedReturn5Y,
	TimeWeightedReturnITD,
	TimeWeightedReturnYTD,
	TimeWeightedReturnMTD,
	TimeWeightedReturnSinceDrawdown,
	TimeWeightedReturnAllTime,

	TimeWeightedReturn1DAnnualized,
	TimeWeightedReturn1WAnnualized,
	TimeWeightedReturn1MAnnualized,
	TimeWeightedReturn3MAnnualized,
	TimeWeightedReturn6MAnnualized,
	TimeWeightedReturn1YAnnualized,
	TimeWeightedReturn3YAnnualized,
	TimeWeightedReturn5YAnnualized,
	TimeWeightedReturnITDAnnualized,
	TimeWeightedReturnMTDAnnualized,
	TimeWeightedReturnYTDAnnualized,

}
