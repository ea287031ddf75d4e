/*
 * Cash adjustment transaction of kind CashAdjustment. describe passes the signed consideration,
 * unlike Deposit and Withdrawal, which use abs.
 */
package stocks2.core.o.trades;

import app.db.DbRecord;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.TransactionType;
import stocks2.util.ActionLabels;

public final class Adjustment extends BaseTransaction
{
	public Adjustment()
	{
		this.kind = TransactionType.CashAdjustment;
	}

	//
	//  Implemented transaction
	//

	@Override
	public final String describe()
	{
		return "Applied an adjustment of "
			+ ActionLabels.formatAmount(
				this.consideration, this.currency);
	}

	/**
	 * Builds a new Adjustment and copies this record into it through copyFrom, so callers get a
	 * separate instance.
	 */
	@Override
	public final SessionTransaction getEntity()
	{ return
		(Adjustment) ((Adjustment)new Adjustment()).copyFrom((DbRecord) this); 
	}
}
