/*
 * Sums proceeds, costs, gains and losses over the matches of each trade added. The allowance and
 * loss-pool fields are not set here; AnnualSummary fills them in.
 */
package stocks2.core.capitalgains;

import java.util.ArrayList;
import java.util.List;

import stocks2.core.trades.Trade;

public final class TaxYearTotals
{
  public double totalCost = 0;
  public double totalProceeds = 0;
  public double totalGains = 0, totalLosses = 0;
  public double allowance, lossesGenerated, lossPool, lossesUsed, taxableGain;
  final List<Trade> matches = new ArrayList<Trade>();
  public double netGain()
  {
    return totalProceeds - totalCost;
  }
  public void addTransaction(Trade trade)
  {
    // Trades without matches add nothing. Each match's gain counts toward either gains or losses,
    // and a zero gain counts as a loss of zero.
    if(!trade.children.isEmpty())
    {
      matches.add(trade);
      for(TradeMatch child : trade.children)
      {
        totalProceeds += child.proceeds;
        totalCost += child.getCosts();
        double gain = child.proceeds - child.getCosts();
        if(gain > 0)
          totalGains += gain;
        else
          totalLosses += Math.abs(gain);
      }
    }
  }
}
