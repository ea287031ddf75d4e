/*
 * Base for outgoing share transactions. addTo adds a security leg and, only when consideration is
 * non-zero, a cash leg; both carry the tax amount as their attachment. applyTax and rate are
 * stored after the superclass columns and read back in that order. All three copy overrides
 * delegate to copyFields.
 */
package stocks2.core.o.trades;

import java.math.BigDecimal;
import java.util.List;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.Formats;
import app.format.NullableValues;
import app.format.StockMath;
import stocks2.core.currency.Currency2;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction2;
import stocks2.util.ActionLabels;

public abstract class AbstractPayment extends Transaction2
{
	//
	//  Instance fields
	//

	public BigDecimal taxAmount;
	/**
	 * Per-share rate used to compute taxAmount in addTo; it must be set whenever applyTax is true.
	 */
	public BigDecimal rate;
	/**
	 * When false, no tax amount is computed or attached to the legs
	 */
	public boolean applyTax;

	//
	//  Construction
	//

	public AbstractPayment()
	{
		// Defaults: tax on, zero consideration, base currency.
		this.applyTax = true;
		this.consideration = BigDecimal.ZERO;
		this.currency = Currency2.baseCurrency;
	}

	//
	//  Method overrides
	//

	@Override
	public void addTo(List<LedgerEntry> holdings)
	{
		if(this.applyTax)
		{
			// Gross is |rate × quantity|; e.g. rate 2.50 and quantity -100 give 250. It is then
			// converted to the base currency at this date and sequence and rounded.
			BigDecimal gross = this.rate.multiply(this.quantity).abs();
			this.taxAmount = Formats.roundToCurrency(
				ActionLabels.convert(
					gross, this.currency,
					Currency2.baseCurrency, this.dateKey,
					this.sequenceNo));
		}
		else
			this.taxAmount = null;

		// taxAmount is null when applyTax is false, so the legs carry a null attachment.
		LedgerEntry leg = this.securityLeg().withInflow(
			this.security, this.quantity);
		// Both legs share the same taxAmount object as their attachment.
		leg.attachment = this.taxAmount;
		holdings.add(leg);

		//  Only add the cash-leg if non-zero
		if(!StockMath.isZero(this.consideration))
		{
			leg = this.cashLeg();
			leg.attachment = this.taxAmount;
			holdings.add(leg);
		}
	}

	//
	//  overriddable
	//

	@Override 
	protected String getSqlColumns()
	{
		// Column order is applyTax, then rate; unpackField must read them in the same order.
		return super.getSqlColumns()
			+ " " + NullableValues.formatBoolean(this.applyTax)
			+ " " + NullableValues.formatDecimal(this.rate);
	}

	@Override 
	protected void unpackField(int index, Scanner sc)
	{ 
		super.unpackField(index, sc);
		// Only the token "1" means true; any other token reads as false.
		this.applyTax = sc.next().equals("1");
		this.rate = NullableValues.parseDecimal(sc.next()); 
	}

	//
	//  Final methods
	//

	public AbstractPayment copyFields(DbRecord src)
	{
		super.copyFrom(src);
		// Throws ClassCastException unless src is an AbstractPayment. taxAmount is not copied,
		// because addTo recomputes it.
		AbstractPayment obj = (AbstractPayment)src;
		this.applyTax = obj.applyTax;
		this.rate = obj.rate;
		return this;
	}

	//
	//  Implemented DbRecord
	//

	@Override 
	public Transaction2 copyFrom(DbRecord src)
	{ return this.copyFields(src); }

	@Override 
	public SessionTransaction copyFieldsFrom(DbRecord src)
	{ return this.copyFields(src); }

	@Override 
	public DbRecord copyIdFrom(DbRecord src)
	{ return this.copyFields(src); }
}
