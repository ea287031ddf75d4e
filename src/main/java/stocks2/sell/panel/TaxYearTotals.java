/*
 * Maps each security traded in a matching result to its SecurityTotals. On the first trade seen
 * for a security, its entry takes the quantity and average cost of that security's Section 104
 * pool, or zero when there is no pool. For every trade dated in the given tax year, proceeds minus
 * costs of each of its matches is added to the gain. Trades from other years still create an
 * entry, so a security can appear with zero gain.
 */
package stocks2.sell.panel;

import app.format.DateUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import stocks2.core.currency.Security;
import stocks2.core.capitalgains.MatchingEngine;
import stocks2.core.capitalgains.Section104Pool;
import stocks2.core.capitalgains.TradeMatch;
import stocks2.core.trades.Trade;

public final class TaxYearTotals extends HashMap<Security,SecurityTotals>
{
	public TaxYearTotals(MatchingEngine matches,int currentTaxYear) 
	{
		for ( Trade t : (List<Trade>) matches.transactions ) 
		{
			SecurityTotals totals = get(t.holding);
			if ( totals == null ) 
			{
				totals= new SecurityTotals(t.holding );
				final Section104Pool pool = matches.poolFor( t.holding );
				totals.quantity = totals.quantity.add( pool == null ? BigDecimal.ZERO: pool.getQuantity() );
				totals.price = pool == null ? 0.0 : pool.averageCost();
				put(t.holding,totals);
			} 
			if ( DateUtil.taxYearOf( t.date ) == currentTaxYear ) 
			{
				for ( TradeMatch c : (List<TradeMatch>) t.children ) {
					totals.gain += (c.getProceeds() - c.getCosts() );
				}				
			} 
		}
	}
}
