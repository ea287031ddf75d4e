/*
 * Buy that adds only a security leg with zero inflow and returns a null description.
 */
package stocks2.core.transaction.kinds.hypo;

import java.util.List;

import stocks2.core.transaction.LedgerEntry;
import stocks2.core.o.trades.Buy;

public final class ZeroValueBuy extends Buy
{
	//
	//  Method overrides
	//

	@Override
	public final String describe()
	{
		return null;
	}

	@Override
	public final void addTo(List<LedgerEntry> outbox)
	{
		// No cash leg is added, so no consideration is booked.
		LedgerEntry leg = this.securityLeg();
		leg.inflow = 0;
		outbox.add(leg);
	}
}
