/*
 * Cash withdrawal of kind CashWithdrawal, described by the absolute value of its consideration.
 */
package stocks2.core.o.trades;

import app.db.DbRecord;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.TransactionType;
import stocks2.util.ActionLabels;

public final class Withdrawal extends BaseTransaction
{
	public Withdrawal() 
	{
		super();
		this.kind = TransactionType.CashWithdrawal;
	}

	@Override
	public final String describe()
	{
		// Uses abs, so the amount reads without its sign whichever way it is stored.
		return "Withdrew "
			+ ActionLabels.formatAmount(
				this.consideration.abs(), this.currency)
			+ " cash";
	}

	/**
	 * Returns a new Withdrawal filled through copyFrom.
	 */
	@Override
	public final SessionTransaction getEntity()
	{ return
		(Withdrawal) ((Withdrawal)new Withdrawal()).copyFrom((DbRecord) this); 
	}
}
