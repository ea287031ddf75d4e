/*
 * In-specie ex-dividend that only changes describe, which reports the expected shares per share
 * from an InSpecieDividend template.
 */
package stocks2.core.transaction.kinds.hypo;

import java.math.BigDecimal;

import app.format.Formats;
import stocks2.core.dividend.InSpecieDividend;

public final class ExDividend
	extends stocks2.core.transaction.kinds.corporate.ExDividend
{
	//  Construction

	public ExDividend(InSpecieDividend template, BigDecimal quantity,
		BigDecimal consideration, BigDecimal rate)
	{
		super(template, quantity, consideration, rate);
	}

	//  Method overrides

	@Override
	public final String describe()
	{
		// The " on <date>" suffix appears only when exDate differs from dateKey; template must be
		// an InSpecieDividend or the casts throw.
		return "Ex-dividend date (expecting "
			+ Formats.decimalFlexible.formatValue(((InSpecieDividend) template).ratio.getFactor())
			+ " shares of " + ((InSpecieDividend) template).sourceSecurity.shortName
			+ " per share of " + security.shortName
			+ (exDate == dateKey ? "" :
			" on " + Formats.formatDateInt(exDate))
			+ ")";
	}
}
