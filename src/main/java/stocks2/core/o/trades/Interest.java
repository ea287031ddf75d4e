/*
 * Cash interest of kind CashInterest. It posts the inherited legs and then zeroes the inflow of
 * the first entry in the list.
 */
package stocks2.core.o.trades;

import java.util.List;

import app.db.DbRecord;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.TransactionType;
import stocks2.util.ActionLabels;

public final class Interest extends BaseTransaction
{
	public Interest()
	{
		this.kind = TransactionType.CashInterest;
	}

	@Override
	public final void addTo(List<LedgerEntry> outbox)
	{
		// getFirst takes the first element of the whole list, so it is this transaction's own leg
		// only if outbox was empty on entry; on an empty list it throws NoSuchElementException.
		super.addTo(outbox);
		//  The first leg carries no inflow
		outbox.getFirst().inflow = 0.0;
	}

	@Override
	public final String describe()
	{
		// Uses abs, so the amount is shown without its sign.
		return "Received interest of "
			+ ActionLabels.formatAmount(
			this.consideration.abs(), this.currency);
	}

	@Override
	public final SessionTransaction getEntity()
	{ return
		(Interest) ((Interest)new Interest()).copyFrom((DbRecord) this); 
	}
}
