/*
 * Cash-equivalent receipt built from a DistributionAction. The constructor takes its date from the
 * action's override date, fixes the currency to base and writes a note. addTo posts one leg on
 * account1 whose quantity and inflow both equal the consideration. describe reports the action's
 * ratio, source security and rate.
 */
package stocks2.core.transaction.kinds.hypo;

import java.math.BigDecimal;
import java.util.List;

import app.format.Formats;
import stocks2.core.actions.DistributionAction;
import stocks2.core.currency.Currency2;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.TransactionType;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.util.ActionLabels;

public final class ShareIssue extends CorporateAction
{
	//
	//  Construction
	//

	public ShareIssue(DistributionAction source, 
		BigDecimal consideration)
	{
		// Zero goes to the superclass; the real consideration is set on the next line.
		super(source, BigDecimal.ZERO);
		this.consideration = consideration;
		// addTo does no conversion, so the consideration is taken to be in the base currency
		// already.
		this.currency = Currency2.baseCurrency;
		this.kind = TransactionType.HypoReceiveCashEquivalent;
		// The date comes from the action's override date, not from the superclass.
		this.dateKey = source.getDateOverride();
		this.notes = "Received a cash payment of "
			+ this.currency.shortName + " "
			+ Formats.decimalFlexible.formatValue(this.consideration);
	}

	//
	//  Method overrides
	//

	@Override
	public final void addTo(List<LedgerEntry> outbox)
	{
		// Cash leg
		LedgerEntry leg = new LedgerEntry(this,
			this.dateKey, this.dateIndex).withAccount(
				this.account1, Currency2.baseCurrency).withQuantity(
					this.consideration);
		// Inflow equals the quantity; e.g. a consideration of 12.50 gives quantity 12.50 and
		// inflow 12.5.
		leg.inflow = this.consideration.doubleValue();
		// The leg is set as its own parent.
		leg.parent = leg;
		outbox.add(leg);
	}

	@Override
	public final String describe()
	{
		DistributionAction action;
		// template must be a DistributionAction or this cast throws.
		action = (DistributionAction)this.template;

		return "Received "
			+ Formats.decimalFlexible.formatValue(action.ratio.getFactor())
			+ " new shares of " + action.sourceSecurity.shortName
			+ " per share of " + this.security.shortName
			+ " at an effective price of "
			+ ActionLabels.formatRate(action.rate,
					action.currency);
	}
}
