/*
 * Cash deposit of kind CashDeposit, described by the absolute value of its consideration.
 */
package stocks2.core.o.trades;

import app.db.DbRecord;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.TransactionType;
import stocks2.util.ActionLabels;

public final class Deposit extends BaseTransaction
{
	public Deposit() 
	{
		super();
		this.kind = TransactionType.CashDeposit;
	}

	@Override public final String describe()
	{
		// Uses abs, so a stored amount of -100 is still described as adding 100.
		return "Added "
			+ ActionLabels.formatAmount(
				this.consideration.abs(), this.currency)
			+ " cash";
	}

	/**
	 * Returns a new Deposit filled by copyFrom, not this instance.
	 */
	@Override
	public final SessionTransaction getEntity()
	{ return
		(Deposit) ((Deposit)new Deposit()).copyFrom((DbRecord) this); 
	}
}
