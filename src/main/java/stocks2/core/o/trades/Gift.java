/*
 * Gift of shares, modelled as an AbstractPayment of kind GiveGift; tax and legs come from the base
 * class.
 */
package stocks2.core.o.trades;

import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.TransactionType;

public final class Gift extends AbstractPayment
{
	//
	//  Construction
	//

	public Gift()
	{
		this.kind = TransactionType.GiveGift;
	}

	//
	//  Implemented methods
	//

	@Override
	public final String describe()
	{
		// Uses abs, so a quantity of -20 reads as "Gave away 20".
		return "Gave away "
			+ this.quantity.abs().toPlainString()
			+ " " + this.security.shortName;
	}

	/**
	 * Returns a fresh Gift filled through copyFields.
	 */
	@Override
	public final SessionTransaction getEntity()
	{ return
		(Gift) ((Gift)new Gift()).copyFields(this); 
	}
}
