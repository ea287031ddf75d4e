/*
 * Builds the single shared set of table column definitions for a position, grouped into valuation,
 * leverage, returns, drawdowns, volatility, losses, cash, distributions, fees and taxes, meta,
 * security and CGT sections. The private constructor registers every column through the inherited
 * addMeasure, then sets its group label, format, palette, tooltip, tags and width. Each column
 * gets its value in one of two ways: a value function that reads straight from a Position, or a
 * target MetricId resolved elsewhere. Per-period return columns come from ReturnRegistry lookups
 * over Periods.ALL, and intervals with no registered metric get no column. The inherited helpers
 * for volatility, daily-loss and win/loss columns are called partway through, so their columns
 * fall between the sections built here.
 */
package stocks2.core.columns;

import app.format.Formats;
import app.measure.ColumnDefinition;
import app.measure.DataType;
import stocks2.util.ActionLabels;
import stocks2.common.Interval;
import stocks2.common.Periods;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.returns.ReturnRegistry;
import stocks2.core.metrics.returns.ReturnType;
import stocks2.core.returns.risk.LossPercentiles;

import java.util.function.Function;

//
// Table columns that describe a position: valuation, leverage, returns, drawdowns,
// cash balances, distributions, fees & taxes, meta information and CGT.
//
public final class PositionColumns extends ReturnStatsColumns
    {
    /**
     * Created eagerly when the class is initialised, so every column below is built once at that
     * point. Because the constructor is private, this is the only instance.
     */
    public static final PositionColumns INSTANCE = new PositionColumns();

    private PositionColumns()
        {
        // One local variable is reused for every column. Each block must begin with a fresh
        // addMeasure assignment, or its settings would overwrite the previous column's.
        ColumnDefinition column;

        // 
        // =======================================================================
        // Valuation-related
        // =======================================================================
        // 
        column = addMeasure("Valuation (£)", DataType.MoneyAsDoubleWithWarning);
        // Visibility is set through the hidden field. Some columns here also get the separate
        // "HIDDEN_ON_FIRST_LOAD" tag, and the two are set independently of each other.
        column.hidden = true;
        // The cast gives the method reference a target type of Function<Position, Object>, so this
        // column reads its value directly from the Position and sets no MetricId target.
        column
            .withTooltip ( "Current value of the position, calculated using the latest available market prices" )
            .withValueFunction ( (Function<Position, Object>) Position::getPriceSnapshot )
            ;

        column = addMeasure("Valuation\n(% of total)", DataType.Double);
        // Reads the position's weight field directly, and percentTwoDp controls how that number is
        // shown.
        column.hidden = true;
        column.measure = Formats.percentTwoDp;
        column
            .withTooltip ( "The value of this position, expressed as a percentage of the entire portfolio valuation" )
            .withValueFunction ( (Function<Position, Object>) p -> p.weight )
            ;

        // This column is not set hidden, unlike the rest of the valuation block.
        column = addMeasure("Leverage\nfactor", DataType.Double);
        // "Leverage" becomes the shared group label for this column and the two exposure columns
        // after it.
        column.label  = "Leverage";
        column.measure = Formats.decimalTwo;
        column
            .withTooltip("How quickly the value of this position changes when the value of the underlying asset changes (1 = unleveraged)" )
            .withValueFunction ( (Function<Position, Object>) Position::getReturnRatio )
            ;

        // Takes last() of what getEffectiveExposure returns, so the cell shows a single value
        // rather than the whole result.
        column = addMeasure("Effective\nexposure (£)", DataType.MoneyAsDoubleWithWarning);
        column.hidden = true;
        column.label    = "Leverage";
        column
            .withTooltip("A measure of leveraged exposure of this position. Calculated as the market value of the position, multiplied by the relevant leverage factor" )
            .withValueFunction ( (Function<Position, Object>) p -> p.getEffectiveExposure().last() )
            ;

        // Reads the position's gain field and formats it with percentTwoDp.
        column = addMeasure("Effective exposure\n(% of total)", DataType.Double);
        column.hidden = true;
        column.label    = "Leverage";
        column.measure   = Formats.percentTwoDp;
        column
            .withTooltip("The effective exposure of this position, expressed as a percentage of the entire portfolio's effective exposure" )
            .withValueFunction ( (Function<Position, Object>) p -> p.gain )
            ;

        // 
        // =======================================================================
        // Returns related
        // =======================================================================
        // 
        ReturnType absoluteReturn = ReturnType.Absolute;
        // Absolute returns are built inline rather than through addPeriodColumns. They are money
        // values with no percent format or palette, they are marked hidden, and they get only the
        // period tag.
        for (Interval per : Periods.ALL)
            {
            // Each return type and interval pair maps to at most one registered metric. A null
            // result means no metric is registered for that pair.
            MetricId metricId = ReturnRegistry.lookupReturn(absoluteReturn, per);
            // Skipping here means a period without a metric produces no column at all, not an
            // empty one.
            if (metricId == null)
                { continue; }

            // The title puts the return type's label on the first line and the period's short
            // label in brackets on the second. For a label L and short label S, this gives
            // "L\n(S)".
            String title = absoluteReturn.label + "\n(" + ReturnRegistry.shortLabel(per) + ")";
            String tooltip = "The " + absoluteReturn.description + ", measured " + ReturnRegistry.longLabel(per);

            column = addMeasure(title, DataType.MoneyAsDoubleWithWarning);
            column.hidden = true;
            // The group label begins with "Performance/returns.", the same prefix used by the four
            // percentage return groups below.
            column.label    = "Performance/returns.Absolute return";
            // The chain's result is assigned back to column so that target is set on the object
            // the chain returns.
            column = column
                .withTooltip        ( tooltip )
                .withTag            ( per.tag )
                ;
            // Setting target, with no value function, leaves the cell's value to the metric found
            // for this period.
            column.target = metricId;
            }

        // Each call adds one percentage column per period that has a registered metric of that
        // type. The string passed in becomes the group label of all those columns.
        addPeriodColumns("Performance/returns.MWR % (money-weighted return aka IRR)", ReturnType.MoneyWeighted);
        addPeriodColumns("Performance/returns.TWR % (time-weighted return)", ReturnType.TimeWeighted);
        addPeriodColumns("Performance/returns.MWR % Ann (annualized money-weighted return)", ReturnType.MoneyWeightedAnnualized);
        addPeriodColumns("Performance/returns.TWR % Ann (annualized time-weighted return)", ReturnType.TimeWeightedAnnualized);

        // 
        // =======================================================================
        // Drawdowns
        // =======================================================================
        // 
        column = addMeasure("Current drawdown\n(TWR %)", DataType.DoubleWithWarning);
        // Uses primaryPalette, the same palette as the period return columns, while the deepest
        // drawdown below uses secondaryPalette.
        column.measure  = Formats.percentTwoDp;
        column.formatter = ActionLabels.primaryPalette;
        column.label   = "Drawdowns";
        // Tagged with the total-period tag, matching the interval used for its target below.
        column = column
            .withDefaultWidth( 130 )
            .withTooltip( "The current % drawdown for this position, calculated as a time-weighted return" )
            .withTag ( Periods.TotalPeriod.tag )
            ;
        // Reuses the registry's time-weighted return metric for the total period rather than a
        // separate drawdown metric.
        column.target = ReturnRegistry.lookupReturn(ReturnType.TimeWeighted, Periods.TotalPeriod);

        // TimelineIndex columns hold a position on the timeline, which the data type turns into
        // the date shown, rather than a count or an amount.
        column = addMeasure("Current drawdown\nstart date", DataType.TimelineIndex);
        column.label = "Drawdowns";
        column = column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withTooltip( "The date of the position's high-water mark" )
            ;
        // The start date and length columns read different metrics, so they are computed
        // separately.
        column.target = MetricId.CurrentDrawdownStartIndex;

        column = addMeasure("Current drawdown\nlength (days)", DataType.Integer);
        column.label = "Drawdowns";
        column = column
            .withTooltip( "The number of days since the position attained its high-water mark" )
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withDefaultWidth( 130 )
            ;
        // The length is a whole number of days, hence the Integer data type.
        column.target = MetricId.CurrentDrawdownLength;

        column = addMeasure("Longest drawdown\n(days)", DataType.Integer);
        column.label = "Drawdowns";
        column = column
            .withDefaultWidth( 130 )
            .withTooltip( "The length of the longest drawdown observed during this position's history" )
            .withTag("HIDDEN_ON_FIRST_LOAD")
            ;
        column.target = MetricId.LongestDrawdownLength;

        // Here the tooltip is chained straight onto addMeasure before the label is set. It is
        // still the same column as the one the label and target below are applied to.
        column = addMeasure("Deepest drawdown\nstart date", DataType.TimelineIndex)
            .withTooltip( "The start date of the worst % peak-to-trough drawdown for this position" )
            ;
        column.label = "Drawdowns";
        column = column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            ;
        column.target = MetricId.DeepestDrawdownStartIndex;

        column = addMeasure("Deepest drawdown\nlow point", DataType.TimelineIndex);
        column.label = "Drawdowns";
        column = column
            .withTooltip( "The low point of the worst % peak-to-trough drawdown for this position" )
            .withTag("HIDDEN_ON_FIRST_LOAD")
            ;
        column.target = MetricId.DeepestDrawdownTroughIndex;

        column = addMeasure("Deepest drawdown\n(TWR %)", DataType.DoubleWithWarning);
        column.measure = Formats.percentTwoDp;
        column = column
            .withDefaultWidth( 130 )
            .withTooltip( "The maximum peak-to-trough % drawdown for this position, calculated as a time-weighted return" )
            ;
        // The palette is set after the width and tooltip chain, so it applies to the column that
        // chain returned.
        column.formatter = ActionLabels.secondaryPalette;
        column.label   = "Drawdowns";
        column = column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            ;
        column.target = MetricId.DeepestDrawdownFallTimeWeighted;

        // An inherited helper adds its own columns at this point, between the drawdown columns and
        // the scaled volatility column below.
        addVolatilityColumns();

        // 
        // =======================================================================
        // Volatility
        // =======================================================================
        // 
        column = addMeasure("Daily vol\n(scaled £)", DataType.MoneyAsDoubleWithWarning);
        // The target metric scales the all-time standard deviation of daily returns by the current
        // valuation, which is why this is typed as money rather than a percentage.
        column.label = "Volatility";
        column = column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withTooltip( "The standard deviation of daily simple % returns across the entire timeline, scaled by the position's current valuation" )
            ;
        column.target = MetricId.SimpleReturnsAllTimeStdDevScaled;

        // Inherited helper whose columns are registered before the typical-loss columns.
        addDailyLossColumns();

        // 
        // =======================================================================
        // Wins & losses
        // =======================================================================
        // 
        for (int per : LossPercentiles.confidenceLevels)
            {
            // One column per confidence level in LossPercentiles.confidenceLevels. For a level of
            // 95, the title reads "Typical daily loss £\n(95% confidence)" and the tooltip begins
            // "95% of all daily losses".
            String title    = "Typical daily loss £\n(" + per + "% confidence)";
            String tooltip  = per + "% of all daily losses were less than this value";
            column = addMeasure(title, DataType.MoneyAsDoubleWithWarning);
            column.label = "Typical daily losses";
            column = column
                .withDefaultWidth( 130 )
                .withTooltip( tooltip )
                .withTag("HIDDEN_ON_FIRST_LOAD")
                ;
            // The target comes from LossPercentiles for this level, with false as the first
            // argument, so each level maps to its own metric.
            column.target = LossPercentiles.typicalDailyLoss(false, per);
            }

        // Inherited helper whose columns come after the typical-loss columns and before the cash
        // section.
        addWinLossColumns();

        // 
        // =======================================================================
        // Cash balances
        // =======================================================================
        // 
        column = addMeasure("Free cash", DataType.MoneyAsDoubleWithWarning);
        // Free cash is the only cash column using a warning-capable money type. The other cash
        // columns use plain MoneyAsDouble.
        column.hidden = true;
        column = column
            .withTooltip( "The total amount of cash that's available to spend" )
            ;
        column.label = "Cash balances";
        // The chain's result is discarded here, so the value function must be set on the same
        // object the label was set on.
        column
            .withValueFunction ( (Function<Position, Object>) Position::getCashAvailable )
            ;

        // Reads from Position through getOverdraft rather than a metric, like free cash, deposits
        // and withdrawals.
        column = addMeasure("Overdraft", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withTooltip( "This value will be non-zero if you attempt to spend more cash than you have deposited. It represents a theoretical loan that's required to 'balance the books' and stop certain calculations from giving invalid answers" )
            ;
        column.label = "Cash balances";
        column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withValueFunction ( (Function<Position, Object>) Position::getOverdraft )
            ;

        column = addMeasure("Total cash\ndeposits", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withTooltip( "The sum of all cash deposit transactions that you have entered" )
            ;
        column.label = "Cash balances";
        column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withValueFunction ( (Function<Position, Object>) Position::getTotalCashDeposits )
            ;

        column = addMeasure("Total cash\nwithdrawals", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withTooltip( "The sum of all cash withdrawal transactions that you have entered" )
            ;
        column.label = "Cash balances";
        column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withValueFunction ( (Function<Position, Object>) Position::getTotalCashWithdrawals )
            ;

        // Unlike the other cash columns, which use value functions, adjustments get their value
        // from a MetricId target.
        column = addMeasure("Total cash\nadjustments", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withTooltip( "The sum of all cash adjustment transactions that you have entered" )
            ;
        column.label = "Cash balances";
        column = column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            ;
        column.target = MetricId.TotalCashAdjustments;

        // 
        // =======================================================================
        // Distributions
        // =======================================================================
        // 
        column = addMeasure("Cash distributions\n(1 year)", DataType.MoneyAsDouble);
        // All six distribution totals share a width of 120 and the "Cash distributions" group.
        // They differ only in the time window of their target metric and in their tooltip.
        column.hidden = true;
        column = column
            .withDefaultWidth( 120 )
            ;
        column.label = "Cash distributions";
        column = column
            .withTooltip( "Sum of all cash distributions received during the past year (rolling 1Y window). Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash distributions such as in-specie dividends and notional dividends are NOT included. You can find these on the dedicated Income tab" )
            ;
        column.target = MetricId.Dividends1Y;

        column = addMeasure("Cash distributions\n(year to date)", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withDefaultWidth( 120 )
            ;
        column.label = "Cash distributions";
        column = column
            .withTooltip( "Sum of all cash distributions received during the current calendar year (ie, on or after Jan 1). Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash distributions such as in-specie dividends and notional dividends are NOT included. You can find these on the dedicated Income tab" )
            ;
        column.target = MetricId.DividendsYTD;

        column = addMeasure("Cash distributions\n(curr tax year)", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withDefaultWidth( 120 )
            ;
        column.label = "Cash distributions";
        column = column
            .withTooltip( "Sum of all cash distributions received during the current UK tax year (ie, on or after Apr 6). Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash distributions such as in-specie dividends and notional dividends are NOT included. You can find these on the dedicated Income tab" )
            ;
        column.target = MetricId.DividendsCurrentTaxYear;

        // The label is set before the width and tooltip chain here, but it ends up on the same
        // column as in the blocks above.
        column = addMeasure("Cash distributions\n(prev tax year)", DataType.MoneyAsDouble);
        column.hidden = true;
        column.label    = "Cash distributions";
        column = column
            .withDefaultWidth( 120 )
            .withTooltip( "Sum of all cash distributions received during the previous UK tax year. Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash distributions such as in-specie dividends and notional dividends are NOT included. You can find these on the dedicated Income tab" )
            ;
        column.target = MetricId.DividendsPreviousTaxYear;

        column = addMeasure("Cash distributions\n(ITD)", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            ;
        column.label = "Cash distributions";
        column = column
            .withDefaultWidth( 120 )
            .withTooltip( "Sum of all cash distributions received since this position was first opened. Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash distributions such as in-specie dividends and notional dividends are NOT included. You can find these on the dedicated Income tab" )
            ;
        column.target = MetricId.DividendsITD;

        column = addMeasure("Cash distributions\n(all time)", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            ;
        column.label = "Cash distributions";
        column = column
            .withDefaultWidth( 120 )
            .withTooltip( "Sum of all cash distributions received during the entire timeline. Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash distributions such as in-specie dividends and notional dividends are NOT included. You can find these on the dedicated Income tab" )
            ;
        column.target = MetricId.DividendsAllTime;

        // The yield is a ratio, so it uses a double type with percentTwoDp rather than a money
        // type. It is the only column in this group that is not marked hidden.
        column = addMeasure("Cash distribution\nyield (1 year)", DataType.DoubleWithWarning);
        column.measure = Formats.percentTwoDp;
        column = column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withDefaultWidth( 120 )
            ;
        column.label = "Cash distributions";
        column = column
            .withTooltip( "Sum of all cash distributions received during the past year, divided by the current valuation. Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash distributions such as in-specie dividends and notional dividends are NOT included. You can find these on the dedicated Income tab" )
            ;
        column.target = MetricId.DividendTrailingYield;

        // 
        // =======================================================================
        // Fees and taxes
        // =======================================================================
        // 
        column = addMeasure("Total fees\n(1 year)", DataType.MoneyAsDouble);
        // The fee and tax columns are hidden but, unlike most later sections, carry no
        // "HIDDEN_ON_FIRST_LOAD" tag.
        column.hidden = true;
        column = column
            .withTooltip( "The total amount of fees that you have paid over the last calendar year" )
            ;
        column.label  = "Fees & taxes";
        // The label and target are set on the object returned by the tooltip chain, which is
        // assigned back to column first.
        column.target = MetricId.Fees1Y;

        column = addMeasure("Total taxes\n(1 year)", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withTooltip( "The total amount of taxes that you have paid over the last calendar year" )
            ;
        column.label  = "Fees & taxes";
        column.target = MetricId.Taxes1Y;

        column = addMeasure("Total fees\n(all time)", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withTooltip( "The grand total of fees that you have paid, across the entire timeline" )
            ;
        column.label  = "Fees & taxes";
        column.target = MetricId.FeesAllTime;

        column = addMeasure("Total taxes\n(all time)", DataType.MoneyAsDouble);
        column.hidden = true;
        column = column
            .withTooltip( "The grand total of taxes that you have paid, across the entire timeline" )
            ;
        column.label  = "Fees & taxes";
        column.target = MetricId.TaxesAllTime;

        // 
        // =======================================================================
        // Meta info
        // =======================================================================
        // 
        column = addMeasure("Date position\nopened", DataType.DateStoredAsInt);
        // DateStoredAsInt matches targets whose names end in YYYYMMDD, so the date arrives as an
        // integer.
        column.label = "Meta information";
        column = column
            .withTooltip( "The date on which the position was opened (ie the initial buy trade)" )
            .withTag("HIDDEN_ON_FIRST_LOAD")
            ;
        column.target = MetricId.StartOfLatestChainYYYYMMDD;

        column = addMeasure("Date position\nclosed", DataType.DateStoredAsInt);
        column.label = "Meta information";
        column = column
            .withTooltip( "The date on which the position was closed (ie the final sell trade), or today's date if the position is still open" )
            .withTag("HIDDEN_ON_FIRST_LOAD")
            ;
        // The closing-date target is the counterpart of the opening-date target above, and both
        // are named for the latest chain.
        column.target = MetricId.EndOfLatestChainYYYYMMDD;

        // Age is computed directly by Position.getDaysInChain rather than through a metric target.
        column = addMeasure("Age", DataType.Integer)
            .withTooltip( "The amount of time the position was held for, in calendar days" )
            ;
        column.label = "Meta information";
        column
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withValueFunction ( (Function<Position, Object>) Position::getDaysInChain )
            ;

        // The holding count comes from Position.countHoldings, in a narrow column of width 80.
        column = addMeasure("Num of live\nchild positions", DataType.Integer);
        column.label = "Meta information";
        column
            .withDefaultWidth( 80 )
            .withTooltip( "How many individual holdings are part of this position ? The figure includes both securities and cash holdings" )
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withValueFunction ( (Function<Position, Object>) Position::countHoldings )
            ;

        // 
        // =======================================================================
        // Security
        // =======================================================================
        // 
        column = addMeasure("Quantity\nowned", DataType.BigDecimal);
        // Quantity uses BigDecimal with decimalUpTo999 formatting, so fractional holdings are
        // shown without the two-decimal rounding used for money.
        column.measure   = Formats.decimalUpTo999;
        column.hidden = true;
        column.label    = "Security-level information";
        column
            .withDefaultWidth( 100 )
            .withTooltip( "This field is relevant only when you choose 'Security Name' as a group-by column. How much of this security does the position hold ? Calculated as the sum of the quantities across all relevant transactions, without any flooring or rounding" )
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withValueFunction ( (Function<Position, Object>) Position::getNetQuantity )
            ;

        // The price comes straight from Position.getSecurityPrice and is formatted to two
        // decimals.
        column = addMeasure("Latest market\nprice £", DataType.DoubleWithWarning );
        column.measure = Formats.decimalTwo;
        column.label  = "Security-level information";
        column
            .withTooltip( "This field is relevant only when you choose 'Security Name' as a group-by column. What's the latest market price of the security ? The value is shown in your local currency" )
            .withTag("HIDDEN_ON_FIRST_LOAD")
            .withValueFunction ( (Function<Position, Object>) Position::getSecurityPrice )
            ;

        // 
        // =======================================================================
        // CGT
        // =======================================================================
        // 
        column = addMeasure("CGT gain/loss\n(prev tax year)", DataType.MoneyAsDoubleWithWarning);
        // The three CGT columns are hidden money columns that differ only in their target metric
        // and tooltip.
        column.hidden = true;
        column = column
            .withTooltip( "The net reportable CGT gain (or loss) in the previous tax year, for this position. Note : the calculation is performed by first running the UK CGT share-matching rules against your entire portfolio, taking into account any tax-exempt accounts etc. The results are then allocated using the group-by settings that you have chosen. This helps you to better 'attribute' your CGT gains and losses." )
            ;
        column.label  = "CGT (capital gains tax)";
        column.target = MetricId.CGTNetGainPreviousTaxYear;

        column = addMeasure("CGT gain/loss\n(curr tax year)", DataType.MoneyAsDoubleWithWarning);
        column.hidden = true;
        column = column
            .withTooltip( "The net reportable gain (or loss) for the current tax year, for this position. Note : the calculation is performed by first running the UK CGT share-matching rules against your entire portfolio, taking into account any tax-exempt accounts etc. The results are then allocated using the group-by settings that you have chosen. This helps you to better 'attribute' your CGT gains and losses." )
            ;
        column.label  = "CGT (capital gains tax)";
        column.target = MetricId.CGTNetGainCurrentTaxYear;

        // The target CGTUnusedGains covers gains not yet realised, as opposed to the two tax-year
        // figures above.
        column = addMeasure("CGT unused\ngain/loss", DataType.MoneyAsDoubleWithWarning);
        column.hidden = true;
        column = column
            .withTooltip( "The addition CGT gain (or loss) that would become reportable if you sold this entire position today. Note : the calculation is performed by first running the UK CGT share-matching rules against your entire portfolio, taking into account any tax-exempt accounts etc. The results are then allocated using the group-by settings that you have chosen. This helps you to better 'attribute' your CGT gains and losses." )
            ;
        column.label  = "CGT (capital gains tax)";
        column.target = MetricId.CGTUnusedGains;
        }

    // Adds one percentage column per period for the given return type, skipping periods without a matching metric
    private void addPeriodColumns(String group, ReturnType type)
        {
        // Walks the same Periods.ALL sequence as the absolute-return loop in the constructor, so
        // all return types are built over one shared set of intervals.
        for (Interval per : Periods.ALL)
            {
            // A null lookup means this return type has no metric for the interval, and that
            // interval is skipped.
            MetricId metricId = ReturnRegistry.lookupReturn(type, per);
            if (metricId == null)
                { continue; }

            // Builds the title the same way as the absolute-return titles, with the type label on
            // the first line and the bracketed short period label on the second.
            String title    = type.label + "\n(" + ReturnRegistry.shortLabel (per) + ")";
            String tooltip  =        "The " + type.description                     + ", measured " + ReturnRegistry.longLabel(per);
            // Unlike the absolute columns, these are percentages shown with primaryPalette and are
            // not marked hidden.
            ColumnDefinition column = addMeasure(title, DataType.DoubleWithWarning);
            column.measure  = Formats.percentTwoDp;
            column.formatter = ActionLabels.primaryPalette;
            column.label   = group;
            // Each column gets both its period's tag and "HIDDEN_ON_FIRST_LOAD". The chain's
            // result is assigned back so the target below lands on the returned object.
            column = column
                .withTooltip        ( tooltip )
                .withTag            ( per.tag )
                .withTag            ( "HIDDEN_ON_FIRST_LOAD" )
                ;
            // The metric found for this type and interval supplies the column's value, since no
            // value function is set.
            column.target = metricId;
            }
        }

    }
