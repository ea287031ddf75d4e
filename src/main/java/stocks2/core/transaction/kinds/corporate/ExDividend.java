/*
 * Records the ex-dividend side of an in-specie dividend as a share outflow of kind
 * InSpecieDividend, described with the new shares and the template's source security.
 */
package stocks2.core.transaction.kinds.corporate;

import java.math.BigDecimal;

import app.format.Formats;
import stocks2.core.dividend.InSpecieDividend;
import stocks2.core.o.bonds.ShareOutflow;
import stocks2.core.transaction.TransactionType;

/**
 * The ex-dividend side of an in-specie dividend.
 */
public class ExDividend extends ShareOutflow
{
	public ExDividend(InSpecieDividend template, BigDecimal quantity, BigDecimal newShares,
		BigDecimal value)
	{
		super(template, quantity, newShares, value);
		this.kind = TransactionType.InSpecieDividend;
	}

	@Override
	public String describe()
	{
		// The cast to InSpecieDividend holds for instances built here, since the constructor
		// requires that template type.
		return "Ex-dividend date for " + security.shortName + " (in-specie dividend of "
			+ Formats.decimalFlexible.formatValue(newShares) + " shares of "
			+ ((InSpecieDividend) template).sourceSecurity.shortName + ")";
	}
}
