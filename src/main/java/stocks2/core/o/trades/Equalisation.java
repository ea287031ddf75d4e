/*
 * Equalisation payment on a security that carries no quantity and no consideration. addTo converts
 * amount to the base currency and adds one security leg with zero inflow. That leg's attachment is
 * a three-element list: the converted amount, the payment type and the reference. amount, the
 * payment type's ordinal and reference are stored after the superclass columns, and unpackField
 * reads them back in that order. All copy paths go through copyFields.
 */
package stocks2.core.o.trades;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.Formats;
import app.format.NullableValues;
import stocks2.core.currency.Currency2;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.tax.treatment.DividendType;
import stocks2.util.ActionLabels;

public final class Equalisation extends Transaction2
{
	public BigDecimal amount;
	public DividendType paymentType;
	/**
	 * Derived by addTo; copyFields does not copy it.
	 */
	public BigDecimal convertedAmount;
	/**
	 * Optional and may stay null; it is stored as a nullable integer.
	 */
	public Integer reference;

	//
	//  Construction
	//

	public Equalisation()
	{
		this.kind = TransactionType.EqualisationAdjustment;
		this.currency = Currency2.baseCurrency;
		// Quantity stays null, which matches allowsQuantity returning false.
		this.quantity = null;
		this.paymentType = DividendType.NotSpecified;
		this.reference = null;
	}

	@Override
	public final String describe()
	{
		return "Received an equalisation payment of "
			+ ActionLabels.formatAmount(
				this.amount.abs(),
				this.currency);
	}

	@Override
	public final void addTo(List<LedgerEntry> holdings)
	{
		// Converted at this transaction's date and sequence number, then rounded to currency
		// precision.
		this.convertedAmount = Formats.roundToCurrency(
			ActionLabels.convert(
				this.amount,
				this.currency, Currency2.baseCurrency,
				this.dateKey, this.sequenceNo));

		//  Security leg
		LedgerEntry leg = this.securityLeg();
		// The security leg carries no inflow; the value travels only in the attachment.
		leg.inflow = 0.0;
		// Element order is fixed: index 0 is the converted amount, 1 the payment type, 2 the
		// reference (possibly null).
		leg.attachment = new ArrayList<>(Arrays.asList(
			this.convertedAmount, this.paymentType, this.reference));
		holdings.add(leg);
	}

	//  Transaction2 overrides

	@Override
	public final boolean allowsQuantity() { return false; }

	@Override
	public final boolean allowsConsideration() { return false; }

	// Overridable methods

	@Override
	protected final String getSqlColumns()
	{
		return super.getSqlColumns()
			+ " " + NullableValues.formatDecimal(this.amount)
			+ " " + NullableValues.formatInteger(this.paymentType.ordinal())
			+ " " + NullableValues.formatInteger(this.reference);
	}

	@Override
	protected final void unpackField(int index, Scanner sc)
	{
		super.unpackField(index, sc);
		this.amount = NullableValues.parseDecimal(sc.next());
		// Throws NumberFormatException on a non-numeric token and ArrayIndexOutOfBoundsException
		// on an ordinal outside the range of DividendType.
		this.paymentType = DividendType.values()[
			Integer.parseInt(sc.next())];
		this.reference = NullableValues.parseInteger(sc.next());
	}

	//
	//  overrideable
	//

	@Override 
	public final String getDetails() { return this.paymentType.label; }

	//  Final methods

	private Equalisation copyFields(DbRecord src)
	{
		super.copyFrom(src);
		// Throws ClassCastException unless src is an Equalisation; convertedAmount is left for
		// addTo to recompute.
		var obj = (Equalisation) src;
		this.amount = obj.amount;
		this.paymentType = obj.paymentType;
		this.reference = obj.reference;
		return this;
	}

	//  Implemented DbRecord

	@Override 
	public final Transaction2 copyFrom(DbRecord src)
	{ return this.copyFields(src); }

	@Override 
	public final SessionTransaction copyFieldsFrom(DbRecord src)
	{ return this.copyFields(src); }

	@Override 
	public final DbRecord copyIdFrom(DbRecord src)
	{ return this.copyFields(src); }

	/**
	 * Calls the private copyFields directly, so no cast is needed.
	 */
	@Override
	public final SessionTransaction getEntity()
	{ return
		new Equalisation().copyFields(this); 
	}
}
