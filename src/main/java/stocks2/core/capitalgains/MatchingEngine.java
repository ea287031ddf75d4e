/*
 * Matches each disposal against acquisitions of the same holding and keeps one Section 104 pool
 * per security. Trades are grouped and numbered. Two passes over all disposals then apply the
 * same-day rule and the 30-day look-forward rule, and a final pass feeds every trade, in list
 * order, into its pool. A trade's value is its quantity still unmatched, so each pass sees only
 * what earlier passes left. Unexpected trade types, oversized equalisations and disposals with
 * nothing left to match throw a RuntimeException.
 */
package stocks2.core.capitalgains;

import app.format.DateUtil;
import app.format.StockMath;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stocks2.core.currency.Security;
import stocks2.core.trades.CapitalDistribution;
import stocks2.core.trades.Demerger;
import stocks2.core.trades.Equalisation;
import stocks2.core.trades.ManualAdjustment;
import stocks2.core.trades.NotionalDistribution;
import stocks2.core.trades.ShareReorganisation;
import stocks2.core.trades.SplitAdjustment;
import stocks2.core.trades.Trade;
import stocks2.core.trades.TradeAggregator;

/**
 How to use:

 MatchingEngine engine = new MatchingEngine(transactions);

 */
public final class MatchingEngine
{
  public final List<Trade> transactions = new ArrayList<Trade>();
  final Map<Security,Section104Pool> poolsBySecurity = new HashMap<>();
  public MatchingEngine(List<Trade> transactions)
  {
    this.transactions.addAll(new TradeAggregator().groupTrades(transactions));
    // tag each trade with its 1-based position in the grouped list:
    for(int i=0; i<this.transactions.size(); i++)
      this.transactions.get(i).tradeNumber = i+1;
    for(Trade disposal : this.transactions)
    {
      // The same-day pass finishes for every disposal before the look-forward pass starts, so
      // same-day matches take priority.
      if(disposal.isDisposal() && disposal.isTaxable())
        matchAgainst(disposal,MatchRule.SameDay, trade -> trade.date == disposal.date);
    }
    for(Trade disposal : this.transactions)
    {
      if(disposal.isDisposal() && disposal.isReportable())
      {
        // 30-day look-forward for matches (Bed and Breakfast rule):
        int lastDate = DateUtil.toDateInt(DateUtil.toLocalDate(disposal.date).plusDays(30));
        matchAgainst(disposal,MatchRule.BedAndBreakfast, trade -> trade.date > disposal.date && trade.date <= lastDate);
      }
    }
    // apply each trade to the Section 104 pool of its holding
    for(Trade tx : this.transactions)
    {
      Section104Pool pool = poolsBySecurity.computeIfAbsent(tx.holding, security -> new Section104Pool());
      // Capital distributions, demergers, split adjustments, notional distributions and
      // equalisations are tested before the generic acquisition and disposal checks, so they are
      // never handled as plain purchases or sales.
      if(tx instanceof CapitalDistribution)
      {
        CapitalDistribution cd = (CapitalDistribution) tx;
        if(cd.isDisposal())
          cd.children.add(TradeMatch.matchDistribution(cd,pool,cd.ratio));
        else
          pool.add(BigDecimal.ZERO, cd.gross);
      }
      else if(tx instanceof Demerger)
      {
        Demerger sr = (Demerger)tx;
        Section104Pool parentPool = poolsBySecurity.get(sr.parentHolding);
        // to what extent should we adjust the parent company's Section 104 pool?
        double adjustmentToBaseCost = parentPool.totalCost * sr.ratio;
        parentPool.add(BigDecimal.ZERO, -adjustmentToBaseCost);
        pool.add(tx.value, adjustmentToBaseCost);
      }
      else if(tx instanceof SplitAdjustment)
      {
        // A zero-gross adjustment changes only the share count; otherwise it acts as a sale from
        // the pool or a purchase into it.
        if(tx.gross == 0)
          pool.remove(tx.value);
		    else
        {
          if(tx.isDisposal())
            tx.children.add(TradeMatch.matchPool(tx, pool,tx.value.abs()));
          else
            pool.add(tx.value, tx.gross);
        }
      }
      else if(tx instanceof NotionalDistribution)
      {
        pool.add(BigDecimal.ZERO, tx.gross);
      }
      else if(tx instanceof Equalisation)
      {
        // Equalisation lowers the pool's cost without changing its quantity.
        if(tx.gross > pool.totalCost)
        {
          String message = "The size of the equalisation adjustment (" + tx.gross + ") exceeds the total size of the remaining S104 pool (" + pool.totalCost + "). This usually means that you're trying to apply equalisation after the asset has alreay been disposed of. Please check your transaction history. If necessary, you can adjust the 'CGT as-of date' of the equalisation payment, to apply the equalisation immediately BEFORE the asset is disposed of";
          throw new RuntimeException(message);
        }
        else
          pool.add(BigDecimal.ZERO, -tx.gross);
      }
      else if(tx.isAcquisition())
      {
        if(!tx.isZeroValue())
        {
          // scale the gross cost and the fees by the share of the quantity that is still unmatched
          double sum = tx.gross * tx.value.doubleValue() / tx.quantity.doubleValue() + tx.fees * tx.value.doubleValue() / tx.quantity.doubleValue();
          // Example: gross 1000, fees 10, quantity 100 and 40 units left unmatched add 40 units at
          // cost 404 to the pool.
          pool.add(tx.value, sum);
          tx.value = BigDecimal.ZERO; // this trade is now fully absorbed into the pool
        }
      }
      else if(tx.isDisposal())
      {
        if(!tx.isZeroValue())
        {
          // Example: with 50 units left and 30 in the pool, 30 are sold from the pool and the
          // other 20 must match later acquisitions.
          final BigDecimal soldQuantity = tx.value.abs().min(pool.quantity);
          if(soldQuantity.compareTo(BigDecimal.ZERO) > 0)
            tx.children.add(TradeMatch.matchPool(tx, pool, soldQuantity));
          // match any remainder against later acquisitions
          boolean match = matchAgainst(tx, MatchRule.LookForward, trade -> trade.date > tx.date);
          // matchAgainst returns true at once when nothing is left, so a disposal fully covered by
          // the pool does not throw.
          if(!match)
          {
            String message = "Couldn't find any more acquisitions to offset " + tx + "\n(there are " + tx.value.toPlainString() + " remaining units that could not be matched with an acquisition). \nThis typically occurs if you try to sell more shares than you own, leading to negative quantities.";
            throw new RuntimeException(message);
          }
        }
      }
      else if(tx instanceof ShareReorganisation)
      {
        // nothing to do for share reorganisations
      }
      else if(tx instanceof ManualAdjustment)
      {
        pool.remove(tx.value);
      }
      else
        throw new RuntimeException("Found an unexpected transaction type " + tx.getClass().getSimpleName());
    }
  }
  /**
   * Walks all transactions in list order and matches the disposal against non-empty acquisitions
   * of the same holding object that pass the rule's check and the date predicate. It returns true
   * once the disposal has nothing left, or false if the list runs out first.
   */
  private boolean matchAgainst(Trade disposal, MatchRule rule, Predicate<Trade> until)
  {
    if(disposal.isZeroValue())
      return true;
    for(Trade acquisition : transactions)
    {
      if(!acquisition.isZeroValue() && acquisition.holding == disposal.holding)
      {
        if(acquisition.isAcquisition())
        {
          boolean matchRuleCanBeApplied = true;
          // Same-day matches need a taxable acquisition and bed-and-breakfast matches need a
          // reportable one; the final look-forward rule has neither check.
          if(rule == MatchRule.SameDay && !acquisition.isTaxable())
            matchRuleCanBeApplied = false;
          if(rule == MatchRule.BedAndBreakfast && !acquisition.isReportable())
            matchRuleCanBeApplied = false;
          if(matchRuleCanBeApplied)
          {
            if(until.test(acquisition))
            {
              // match using minimum number of shares, either the shares available for sale on disposal, or the shares available for matching on the acquisition:
              final BigDecimal matchedShares = disposal.value.abs().min(acquisition.value);
              disposal.children.add(TradeMatch.matchTrade(disposal, rule, acquisition, matchedShares));
              if (StockMath.isZero(disposal.value))
                return true;
            }
          }
        }
      }
    }
    return false;
  }
  /**
   * Returns null for a security that had no trades.
   */
  public Section104Pool poolFor(Security security)
  {
    return  poolsBySecurity.get(security);
  }
}
