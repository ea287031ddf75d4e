/*
 * Base for incoming share transactions. addTo converts cashAmount to the base currency and adds a
 * security leg and a cash leg, both carrying the converted amount. The cash leg is added even when
 * consideration is zero. cashAmount and reinvested are stored after the superclass columns. All
 * copy overrides delegate to copyFields.
 */
package stocks2.core.o.trades;

import java.math.BigDecimal;
import java.util.List;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.Formats;
import app.format.NullableValues;
import stocks2.core.currency.Currency2;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction2;
import stocks2.util.ActionLabels;

public abstract class AbstractReceipt extends Transaction2
{
	public boolean reinvested;
	public BigDecimal cashAmount;
	/**
	 * Derived value, set only by addTo, and not copied by copyFields.
	 */
	public BigDecimal convertedAmount;

	//
	//  Construction
	//

	public AbstractReceipt()
	{
		// Defaults: not reinvested, zero consideration, base currency.
		this.reinvested = false;
		this.consideration = BigDecimal.ZERO;
		this.currency = Currency2.baseCurrency;
	}

	//
	//  Method overrides
	//

	@Override
	public void addTo(List<LedgerEntry> holdings)
	{
		// Conversion uses this transaction's date and sequence number, then rounds to currency
		// precision.
		this.convertedAmount = Formats.roundToCurrency(
			ActionLabels.convert(
				this.cashAmount,
				this.currency, Currency2.baseCurrency,
				this.dateKey, this.sequenceNo));

		//  Security leg
		LedgerEntry leg = this.securityLeg().withInflow(
				this.security, this.quantity);
		leg.attachment = this.convertedAmount;
		holdings.add(leg);

		//  Cash leg
		leg = this.cashLeg();
		// The cash leg is added even when consideration is zero.
		leg.attachment = this.convertedAmount;
		holdings.add(leg);
	}

	public final AbstractReceipt copyFields(DbRecord src)
	{
		super.copyFrom(src);
		// Throws ClassCastException unless src is an AbstractReceipt.
		var action = (AbstractReceipt) src;
		this.cashAmount = action.cashAmount;
		this.reinvested = action.reinvested;
		return this;
	}

	//
	//  Overridable methods
	//

	@Override
	protected final String getSqlColumns()
	{
		// Column order is cashAmount, then reinvested, the reverse of AbstractPayment; unpackField
		// reads in this same order.
		return super.getSqlColumns() + " "
			+ NullableValues.formatDecimal(this.cashAmount) + " "
			+ NullableValues.formatBoolean(this.reinvested);
	}

	@Override
	protected final void unpackField(int index, Scanner sc)
	{
		super.unpackField(index, sc);
		this.cashAmount = NullableValues.parseDecimal(sc.next());
		// Only the token "1" means true.
		this.reinvested = sc.next().equals("1");
	}

	//
	//  Implemented abstract methods
	//

	@Override
	public String describe()
	{
		// Uses abs, so a quantity of -50 reads as "Received 50".
		return "Received " + this.quantity.abs().toPlainString()
			+ " " + this.security.shortName;
	}

	@Override
	public final Transaction2 copyFrom(DbRecord obj)
	{ return this.copyFields(obj); }

	@Override
	public final SessionTransaction copyFieldsFrom(DbRecord obj)
	{ return this.copyFields(obj); }

	@Override
	public final DbRecord copyIdFrom(DbRecord obj)
	{ return this.copyFields(obj); }
}
