/*
 * Registers the income measure columns in one shared registry. The private constructor runs once,
 * when INSTANCE is initialised, and calls addMeasure for each column, then sets its tooltip, group
 * label, visibility tag and target metric. Every column uses DataType.IncomeResult and has
 * excludeFromSpreadsheets set to true. withTooltip, withTag and withDefaultWidth return a
 * definition that is assigned back to column, so any field written after such a call lands on the
 * returned object.
 */
package stocks2.core.columns;

import app.measure.ColumnDefinition;
import app.measure.DataType;
import app.measure.MeasureRegistry;

import stocks2.core.metrics.MetricId;

public final class IncomeFieldDefinitions extends MeasureRegistry
{
	/**
	 * Built eagerly when the class loads, so every column below is registered before any caller
	 * can read the registry.
	 */
	public static final IncomeFieldDefinitions INSTANCE = new IncomeFieldDefinitions();

	/**
	 * Private so INSTANCE is the only registry; the 24 addMeasure calls run in the order written,
	 * and each call is followed by the settings for that same column.
	 */
	private IncomeFieldDefinitions()
	{
		// Reused for each column in turn, so a block must finish its settings before the next
		// addMeasure overwrites the variable.
		ColumnDefinition column;

		// This column and the cash interest column set no label and no HIDDEN_ON_FIRST_LOAD tag,
		// unlike most columns below.
		column = addMeasure("Total income\n(all sources) £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		// Reassigned because withTooltip returns a definition; the target written on the next line
		// goes to that returned object.
		column = column.
			withTooltip("This includes interest payments, bond coupons, dividends, and any other income from staking rewards, gifts etc.");
		// target ties the column to the metric that supplies its values; each column in this
		// constructor names a different MetricId.
		column.target = MetricId.TotalIncome;

		column = addMeasure("Interest on\ncash deposits £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column = column.
			withTooltip("Interest paid on cash deposits that you hold with banks, brokerages etc. This figure does not include interest paid by investments such as bonds");
		column.target = MetricId.InterestOnCash;

		// First of three columns that share the label "Interest from bonds": coupons, accrued
		// interest, and their combined total.
		column = addMeasure("Bond\ncoupons £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column = column.
			withTooltip("The sum of all bond coupons received");
		// label is set between two builder calls, so it is written on whatever withTooltip
		// returned, before withTag runs.
		column.label = "Interest from bonds";
		// The two component columns carry HIDDEN_ON_FIRST_LOAD and the total column does not, so
		// of this group only the total lacks the tag.
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD");
		column.target = MetricId.BondCoupons;

		column = addMeasure("Accrued\ninterest £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column = column.
			withTooltip("The net amount of accrued interest that was received when buying or selling bonds midway through the coupon period");
		column.label = "Interest from bonds";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD");
		column.target = MetricId.AccruedInterest;

		// The group's total has no HIDDEN_ON_FIRST_LOAD tag; its tooltip says it combines the
		// coupons and accrued interest columns above.
		column = addMeasure("Bond interest\ntotal £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column = column.
			withTooltip("The combined value of bond coupons plus any accrued interest");
		column.label = "Interest from bonds";
		column.target = MetricId.BondsTotal;

		// Starts the "Dividends & distributions" group: four component columns tagged
		// HIDDEN_ON_FIRST_LOAD, then the untagged total.
		column = addMeasure("Cash\ndividends £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "Dividends & distributions";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("The sum of all income-like cash distributions received from your investments. This includes corporate dividends and interest payments from bond funds, but NOT capital distributions or coupons from direct bond holdings");
		column.target = MetricId.CashDistributions;

		// Here withTooltip is chained straight onto addMeasure, so excludeFromSpreadsheets and
		// label are set on the definition it returns.
		column = addMeasure("In-specie\ndividends £", DataType.IncomeResult).
			withTooltip("Any dividends that were paid in shares/stock, rather than in cash. The amount shown here is the cash equivalent amount");
		column.excludeFromSpreadsheets = true;
		column.label = "Dividends & distributions";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD");
		column.target = MetricId.InSpecieDividends;

		column = addMeasure("Notional\ndistributions £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column = column.
			withTooltip("Dividends that were reported by (e.g.) accumulating funds, but not actually paid out in cash. These are generally reportable as income");
		column.label = "Dividends & distributions";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD");
		column.target = MetricId.NotionalDistributions;

		// The tooltip says equalisation amounts reduce the tax on later notional distributions,
		// which is why this sits in the same label group.
		column = addMeasure("Equalisation\nadjustments £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "Dividends & distributions";
		column = column.
			withTooltip("Any 'equalisation amounts' you paid when purchasing certain funds. You'll normally find these on your brokerage statement. Equalisation payments have the effect of reducing the income tax payable on any subsequent notional distributions").
			withTag("HIDDEN_ON_FIRST_LOAD");
		column.target = MetricId.EqualisationAdjustments;

		// Total for the dividends group; it is the only column in this constructor given a default
		// width (120).
		column = addMeasure("Dividends &\ndistributions £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "Dividends & distributions";
		// The tooltip is built by string concatenation but ends up as one sentence; it says
		// in-specie dividends count here while capital distributions and direct bond coupons do
		// not.
		column = column.
			withDefaultWidth(120).
			withTooltip("The sum of all income-like distributions received from your " +
			            "investments. This includes corporate dividends paid in cash " +
			            "or stock and interest payments from bond funds, but NOT " +
			            "capital distributions or coupons from direct bond holdings");
		column.target = MetricId.DivisAndDistributions;

		// "Other income" group: crypto rewards and gifts are tagged HIDDEN_ON_FIRST_LOAD, and the
		// total at the end of the group is not.
		column = addMeasure("Crypto\nrewards £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "Other income";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("The cash value of any air-drops and staking rewards that you received");
		column.target = MetricId.CryptoRewards;

		column = addMeasure("Income\nfrom gifts £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column = column.
			withTooltip("The cash value of any gifts you received that were specifically marked as 'income' when they were recorded");
		column.label = "Other income";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD");
		column.target = MetricId.GiftIncome;

		// The tooltip says this total sums the two "Other income" columns, crypto rewards and
		// gifts.
		column = addMeasure("Other income\ntotal £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column = column.
			withTooltip("The sum of all items in the 'other income' category - crypto rewards and gifts");
		column.label = "Other income";
		column.target = MetricId.OtherIncomeTotal;

		// The "Misc stuff" columns are all tagged HIDDEN_ON_FIRST_LOAD; their tooltips mark
		// capital distributions and bond principal as not income for tax.
		column = addMeasure("Capital\ndistributions £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "Misc stuff";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("Cash distributed as part of 'return of capital' events. Please note that capital distributions are NOT generally classed as income, for tax purposes. They're included here only because they're a form of cash distribution");
		column.target = MetricId.CapitalDistributions;

		column = addMeasure("Bond\nprincipal £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "Misc stuff";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("Any principal that was repayed when a bond matured. Please note that principal is not considered income for UK tax purposes - it's included here just for information");
		column.target = MetricId.BondPrincipals;

		// The tooltip says this total spans cash dividends, bond coupons and capital
		// distributions, so it crosses several label groups.
		column = addMeasure("Cash distributions\n(all types) £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "Misc stuff";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("This measures the total cash generated by your security " +
			            "holdings as part of their normal business operations. It " +
			            "includes cash dividends, bond coupons and capital distributions");
		column.target = MetricId.AllCashDistributions;

		// Eight columns follow under the label "UK Self Assessment tax reporting", all tagged
		// HIDDEN_ON_FIRST_LOAD; each tooltip names the return page and box the figure usually goes
		// in.
		column = addMeasure("HMRC SA\nUK interest £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "UK Self Assessment tax reporting";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("Any interest earned on UK cash deposits, plus any interest earned by UK-based investments such as bond funds. This amount is typically reported in the Income pages, boxes 1 and/or 2");
		column.target = MetricId.HMRC_UK_Interest;

		column = addMeasure("HMRC SA\nForeign interest £", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "UK Self Assessment tax reporting";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("Any interest earned by offshore investments such as bond funds. This amount is typically reported in the Income pages, box 3");
		column.target = MetricId.HMRC_Foreign_Interest;

		column = addMeasure("HMRC SA\nUK divis", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "UK Self Assessment tax reporting";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("Any cash dividends received from UK companies. This amount is typically reported in the Income pages, box 4");
		column.target = MetricId.HMRC_UK_Dividends;

		column = addMeasure("HMRC SA\nOther divis", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "UK Self Assessment tax reporting";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("Any cash dividends received from UK-based funds such as OEICs, Investment Trusts etc. This amount is typically reported in the Income pages, box 5");
		column.target = MetricId.HMRC_Other_Dividends;

		column = addMeasure("HMRC SA\nForeign divis", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "UK Self Assessment tax reporting";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("Any cash dividends received from foreign companies. This amount is typically reported in the Income pages, box 6");
		column.target = MetricId.HMRC_Foreign_Dividends;

		// The tooltip says this sums property income, gifts and crypto rewards, so it overlaps the
		// "Other income" columns.
		column = addMeasure("HMRC SA\nOther income", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "UK Self Assessment tax reporting";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("The sum of any property income, gifts received and crypto rewards. This amount is typically reported in the Income pages, box 17");
		column.target = MetricId.HMRC_Other_Income;

		// The tooltip says gilt coupons here include accrued interest adjustments and belong on
		// the Additional Information pages rather than the Income pages.
		column = addMeasure("HMRC SA\nGilt interest", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "UK Self Assessment tax reporting";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("Any coupons received from UK Gilts (including any adjustments for accrued interest. This amount is typically reported in the Additional Information pages, box 3");
		column.target = MetricId.HMRC_Gilt_Interest;

		column = addMeasure("HMRC SA\nStock divis", DataType.IncomeResult);
		column.excludeFromSpreadsheets = true;
		column.label = "UK Self Assessment tax reporting";
		column = column.
			withTag("HIDDEN_ON_FIRST_LOAD").
			withTooltip("Any dividends paid in stocks/shares rather than in cash. This amount is typically reported in the Additional Information pages, box 12");
		column.target = MetricId.HMRC_Stock_Dividends;
	}
}
