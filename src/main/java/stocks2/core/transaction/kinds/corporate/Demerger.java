/*
 * Records the parent holding's side of a demerger as a share outflow of kind DemergerOutflow,
 * described with the new shares and the template's source security.
 */
package stocks2.core.transaction.kinds.corporate;

import java.math.BigDecimal;

import app.format.Formats;
import stocks2.core.o.bonds.ShareOutflow;
import stocks2.core.transaction.TransactionType;

/**
 * The parent's side of a demerger.
 */
public class Demerger extends ShareOutflow
{
	public Demerger(
		 stocks2.core.demerger.Demerger template, BigDecimal quantity, BigDecimal newShares,
		 BigDecimal value)
	{
		super(template, quantity, newShares, value);
		this.kind = TransactionType.DemergerOutflow;
	}

	@Override
	public String describe()
	{
		// The cast holds for transactions built here, since the constructor only takes this
		// template type.
		return "Demerged " + Formats.decimalFlexible.formatValue(newShares) + " shares of "
			+ ((stocks2.core.demerger.Demerger) template).sourceSecurity.shortName + " from " + security.shortName;
	}
}
