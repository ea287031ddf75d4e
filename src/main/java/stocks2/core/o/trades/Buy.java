package stocks2.core.o.trades;

import stocks2.core.transaction.TransactionType;

/**
 * An ordinary share purchase
 *
 */
public class Buy extends Trade 
{
	//
	//  Construction
	//

	public Buy()
	{
		// Trade.validate accepts only the Buy and Sell kinds.
		this.kind = TransactionType.Buy;
	}
}
