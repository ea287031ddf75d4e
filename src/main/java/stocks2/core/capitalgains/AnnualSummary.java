/*
 * Rolls the matched trades of a MatchingEngine into tax-year totals: one per year, one per year
 * and notes string, and one across all years. Each trade is added under its tax year. The years
 * from first to last are then walked in order to set each year's allowance, taxable gain and
 * carried loss pool. The year range comes from the first and last transactions, so it relies on
 * the list being in date order.
 */
package stocks2.core.capitalgains;

import java.util.HashMap;
import java.util.Map;

import app.format.DateUtil;
import log.Log;
import stocks2.core.trades.Trade;

public final class AnnualSummary
{
  public final int firstYear, lastYear;
  private Map<Integer,TaxYearTotals> totalsByYear = new HashMap<>();
  private Map<Integer,Map<String,TaxYearTotals>> totalsBySecurityByYear = new HashMap<>();
  private TaxYearTotals allTotals = new TaxYearTotals();  // cross-year totals for all securities
  final MatchingEngine matcher;
  /**
   * Creates an empty entry on first request, so asking about any year adds that year to the map.
   */
  public TaxYearTotals totalsForYear(int year)
  {
    return totalsByYear.computeIfAbsent(year, key -> new TaxYearTotals());
  }
  public Map<String,TaxYearTotals> securityTotalsForYear(int year)
  {
    return totalsBySecurityByYear.computeIfAbsent(year, yearInt -> new HashMap<>());
  }
  public AnnualSummary(MatchingEngine matcher)
  {
    this.matcher = matcher;
    // With no transactions both years are -1 and every map stays empty.
    if(matcher.transactions.isEmpty())
    {
      firstYear = lastYear = -1;
    }
    else
    {
      firstYear = DateUtil.taxYearOf(matcher.transactions.getFirst().date);
      lastYear = DateUtil.taxYearOf(matcher.transactions.getLast().date);
      for(Trade trade : matcher.transactions)
      {
        final int year = DateUtil.taxYearOf(trade.date);
        final TaxYearTotals totals = totalsForYear(year);
        totals.addTransaction(trade);
        final String notes = trade.notes();
        // Trades with empty notes still count toward the year and overall totals but get no
        // per-notes entry.
        if(!notes.isEmpty())
        {
          Map<String, TaxYearTotals> totalsBySecurity = securityTotalsForYear(year);
          TaxYearTotals totalsBySecurityItem = totalsBySecurity.computeIfAbsent(notes, s -> new TaxYearTotals());
          totalsBySecurityItem.addTransaction(trade);
        }
        allTotals.addTransaction(trade);
      }
      // populate remaining fields of tax-year totals:
      double runningLossPool = 0;
      // Years with no trades get empty totals here, so their net gain is zero and the pool passes
      // through unchanged.
      for(int year = firstYear; year <= lastYear; year++)
      {
        TaxYearTotals totals = totalsForYear(year);
        double lifetimeAllowance;
        // Years below the table's range log a warning and use a zero allowance; years above it use
        // the default entry.
        if(year < 2012)
        {
          Log.warning("CGT calculator couldn't find the personal allowance for " + year);
          Log.warning("The calculation will continue, assuming a zero allowance");
          lifetimeAllowance = 0;
        }
        else
        {
          switch(year)
          {
            case 2012:lifetimeAllowance = 10600;break;
            case 2013:lifetimeAllowance = 10900;break;
            case 2014:lifetimeAllowance = 11000;break;
            case 2015:
            case 2016:lifetimeAllowance = 11100;break;
            case 2017:lifetimeAllowance = 11300;break;
            case 2018:lifetimeAllowance = 11700;break;
            case 2019:lifetimeAllowance = 12000;break;
            case 2020:lifetimeAllowance = 12300;break;
            case 2021:lifetimeAllowance = 12300;break;
            case 2022:lifetimeAllowance = 12300;break;
            case 2023:lifetimeAllowance = 6000;break;
            default:lifetimeAllowance = 3000;break;
          }
        }
        totals.allowance = lifetimeAllowance;
        // Losses go into the pool without touching the allowance, while gains use the allowance
        // first and then the pool. Example: a year netting -500 leaves the pool at 500; a later
        // year netting 12000 with allowance 11100 has taxable gain 900, uses 500 from the pool,
        // and ends with 400 taxable and a zero pool.
        if(totals.netGain() < 0)
        {
          double lossesGenerated = Math.abs(totals.netGain());
          runningLossPool += lossesGenerated;
          totals.lossesGenerated = lossesGenerated;
        }
        else if(totals.netGain() > 0)
        {
          totals.taxableGain = Math.max(0, totals.netGain() - totals.allowance);
          if(totals.taxableGain > 0)
          {
            final double lossesUsed = Math.min(totals.taxableGain, runningLossPool);
            runningLossPool -= lossesUsed;
            totals.taxableGain -= lossesUsed;
            totals.lossesUsed += lossesUsed;
          }
        }
        totals.lossPool = runningLossPool;
      }
    }
  }
}
