/*
 * Demerger that only changes describe, which reads the ratio and the source security from the
 * template; the constructor and all other behaviour come from the corporate Demerger.
 */
package stocks2.core.transaction.kinds.hypo;

import java.math.BigDecimal;

import app.format.Formats;

public final class Demerger extends stocks2.core.transaction.kinds.corporate.Demerger
{
	//  Constructors
	public Demerger(
		 stocks2.core.demerger.Demerger template, BigDecimal quantity, BigDecimal consideration,
		 BigDecimal rate)
	{ super(template, quantity, consideration, rate); }

	//  Overridden methods
	@Override 
	public final String describe()
	{
		// template must be a stocks2.core.demerger.Demerger or the casts throw; the ratio factor
		// is formatted with decimalFlexible.
		return "A demerger occurred "
			+ "(" + Formats.decimalFlexible.formatValue(
				((stocks2.core.demerger.Demerger) template).ratio.getFactor())
			+ " share(s) of "
			+ ((stocks2.core.demerger.Demerger) template).sourceSecurity.shortName
			+ " was issued for each share of " + security.shortName + ")";
	}
}
