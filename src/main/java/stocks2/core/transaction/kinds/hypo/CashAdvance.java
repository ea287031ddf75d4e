package stocks2.core.transaction.kinds.hypo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.db.DbRecord;
import app.format.Formats;
import app.timeline.Timeline;
import stocks2.core.currency.Currency2;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.DividendTransaction;
import stocks2.util.ActionLabels;

public final class CashAdvance extends CorporateAction
{
	public int repaymentDate;

	public CashAdvance(DividendTransaction dividend)
	{
		// The dividend's ex-date becomes the posting date, and its dateKey becomes the repayment
		// date.
		this(dividend.template, dividend.consideration, dividend.currency,
			dividend.exDate, dividend.dateKey);
	}

	public CashAdvance(
		 stocks2.core.actions.CorporateAction template, BigDecimal amount,
		 Currency2 currency, int date, int repaymentDate)
	{
		// Quantity is zero; the cash amount is held in consideration instead.
		super(template, BigDecimal.ZERO);
		this.kind = TransactionType.HypoCashAdvance;
		this.dateKey = date;
		this.repaymentDate = repaymentDate;
		this.consideration = amount;
		this.currency = currency;
		this.notes = "Received advance cash payment of "
			+ currency.shortName + " "
			+ Formats.decimalFlexible.formatValue(this.consideration);
	}

	@Override
	public final void addTo(List<LedgerEntry> outbox)
	{
		//  Base currency leg
		BigDecimal holding = ActionLabels.convert(this.consideration, 
			this.currency, Currency2.baseCurrency, dateKey, 
			this.sequenceNo);
		// First leg: the amount converted to base currency, posted as an inflow on dateKey.
		LedgerEntry leg = new LedgerEntry(this, dateKey,
					this.dateIndex).withAccount(
				account1, Currency2.baseCurrency).withQuantity(
					holding);
		leg.inflow = holding.doubleValue();
		outbox.add(leg);

		//  Offsetting leg at the repayment date
		holding = ActionLabels.convert(this.consideration, this.currency,
			Currency2.baseCurrency, this.dateKey, this.sequenceNo).negate();
		// Second leg is the first one negated and posted at repaymentDate. The conversion still
		// uses dateKey, so the two legs are equal and opposite, e.g. +100 then -100.
		leg = new LedgerEntry(this, this.repaymentDate,
			Timeline.getCurrent().indexOf(this.repaymentDate)).withAccount(
				account1, Currency2.baseCurrency).withQuantity(holding);
		leg.inflow = holding.doubleValue();
		outbox.add(leg);
	}

	private CashAdvance copyFromRecord(DbRecord src)
	{
		// Base state is copied first, then repaymentDate; src must be a CashAdvance or the cast
		// throws.
		super.copyFromCorporate(src);
		this.repaymentDate = ((CashAdvance)src).repaymentDate;
		return this;
	}

	//
	//  Implemented Transaction base
	//

	@Override
	public final boolean isEquivalent(DbRecord obj)
	{
		if(this == obj) return true;
		if(obj == null || getClass() != obj.getClass()) return false;
		if(!super.isEquivalent(obj))
			return false;
		var rhs = (CashAdvance) obj;
		// Beyond the base comparison, only repaymentDate is compared.
		return Objects.equals(this.repaymentDate, rhs.repaymentDate);
	}

	@Override 
	public final String describe() { return null; }

	/**
	 * All four copy overrides go through copyFromRecord, so repaymentDate is copied by each of
	 * them.
	 */
	@Override 
	public final CorporateAction copyFromCorporate(DbRecord src)
	{ return this.copyFromRecord(src); }

	//
	//  Implemented DbRecord base
	//

	@Override 
	public final Transaction2 copyFrom(DbRecord src)
	{ return this.copyFromRecord(src); }

	@Override 
	public final SessionTransaction copyFieldsFrom(DbRecord src)
	{ return this.copyFromRecord(src); }

	@Override 
	public final DbRecord copyIdFrom(DbRecord src)
	{ return this.copyFromRecord(src); }
}
