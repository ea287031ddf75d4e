/*
 * Stock split that only changes describe, using the split ratio's own description.
 */
package stocks2.core.transaction.kinds.hypo;

import java.math.BigDecimal;

import stocks2.core.o.bonds.Split;

public final class StockSplit extends Split
{
	//  Constructors
	public StockSplit(
		 stocks2.core.distribution.split.StockSplit template, BigDecimal quantity, BigDecimal consideration)
	{ super(template, quantity, consideration); }

	//  Overridden methods
	@Override 
	public final String describe()
	{
		// The wording of the ratio comes entirely from splitRatio.describe().
		return "The stock was split (" + splitRatio.describe() + ")";
	}
}
