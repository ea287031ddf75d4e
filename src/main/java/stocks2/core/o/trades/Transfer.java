/*
 * Cash transfer between the cash leg's account and account2. addTo takes the cash leg and builds a
 * mirror leg on account2 with the same date, sort order and instrument. The mirror's quantity and
 * inflow are negated, so the pair nets to zero. The mirror is added before the original leg.
 */
package stocks2.core.o.trades;

import java.util.List;

import app.db.DbRecord;
import stocks2.core.currency.Currency2;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.TransactionType;
import stocks2.util.ActionLabels;

public final class Transfer extends TransferBase 
{
	//
	//  Construction
	//

	public Transfer()
	{
		this.kind = TransactionType.CashTransfer;
		this.currency = Currency2.baseCurrency;
	}

	@Override
	public final void addTo(List<LedgerEntry> outbox)
	{
		LedgerEntry leg = this.cashLeg();
		// The mirror reuses leg.sortOrder, so both legs sort at the same position on that date.
		LedgerEntry mirror = new LedgerEntry(this,
						this.dateKey, leg.sortOrder).withAccount(
				this.account2, leg.instrument).withQuantity(
				leg.quantity.negate());
		// e.g. a leg with quantity 500 and inflow 500.0 gives a mirror with -500 and -500.0.
		mirror.inflow = -leg.inflow;
		// The mirror is set as its own parent.
		mirror.parent = mirror;

		outbox.add(mirror);
		outbox.add(leg);
	}

	/**
	 * Does nothing. getEntity casts this to DbRecord, so its call resolves to the inherited
	 * DbRecord overload instead of this one.
	 */
	@Override
	public final void copyFrom(Transaction other) { }

	@Override 
	public final String describe()
	{
		return "Transferred "
			+ ActionLabels.formatAmount(
				this.consideration.abs(), this.currency)
			+ " cash";
	}

	/**
	 * Currency and consideration are allowed; quantity and security are not, since only cash
	 * moves.
	 */
	@Override
	public final boolean allowsCurrency() { return true; }

	@Override
	public final boolean allowsQuantity() { return false; }

	@Override
	public final boolean allowsConsideration() { return true; }

	@Override
	public final boolean allowsSecurity() { return false; }

	@Override
	public final SessionTransaction getEntity()
	{ return
		(Transfer) ((Transfer)new Transfer()).copyFrom((DbRecord) this); 
	}
}
