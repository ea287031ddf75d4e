/*
 * Buy or sell of a security, validated again on every model change through onChange. validate
 * first applies sign rules for each kind and rejects any kind other than Buy or Sell. Then, unless
 * the portfolio is testOnly, it builds the security's price series with this trade and reads the
 * price at this trade's date and sequence. It compares that price with the one inferred from the
 * trade itself and throws when the two fall at the same date and time but differ.
 */
package stocks2.core.o.trades;

import app.db.DbRecord;
import app.db.Subject;
import app.format.Formats;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.model.SessionTransaction;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.price.MarketPrice;
import stocks2.core.price.PriceSeries;
import stocks2.core.price.TransactionInferredPrice;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.util.ActionLabels;

public class Trade extends Transaction2
{
	/**
	 * Consideration currency defaults to the base currency.
	 */
	public Trade()
	{ this.currency = Currency2.baseCurrency; }

	@Override 
	public final boolean isApplicableTo(Security derivative)
	{
		// Compares by reference. The security's prices value the trade's shares, and the
		// currency's rates its consideration.
		if(this.security == derivative || this.currency == derivative)
			return true;
		return false;
	}

	@Override
	public String describe()
	{
		return this.kind.name() + " "
			+ this.quantity.abs().toPlainString()
			+ " " + this.security.shortName
			+ " for "
			+ ActionLabels.formatAmount(this.consideration.abs(),
				this.currency);
	}

	@Override 
	public final void validate(CoreData model, DbRecord record)
	{
		super.validate(model, record);
		// Buy: consideration must be negative and quantity positive, e.g. -250 for +100 shares.
		// Sell: the reverse.
		if(this.kind == TransactionType.Buy)
		{
			// A buy must pay out consideration and add a positive quantity. A sell must bring in
			// positive consideration and reduce the quantity.
			this.checkNegative("consideration", this.consideration);
			this.checkPositive("quantity", this.quantity);
		}
		else if(this.kind == TransactionType.Sell)
		{
			this.checkPositive("consideration", this.consideration);
			this.checkNegative("quantity", this.quantity);
		}
		else
			throw new RuntimeException("Invalid type : " + this.kind);

		// record must be a Trade or the cast throws; it is passed to the series builder.
		var trade = (Trade)record;
		// The portfolio is found by groupId through the application singleton, not through the
		// model argument.
		Portfolio portfolio = PortlyApp.getInstance().getModel().portfolios.findById(this.groupId);
		//  Verify that the price of this trade matches the
		//  implied price, as at this date.

		//  Skipped for test-only portfolios
		if(!portfolio.testOnly)
		{
			// Assumes the security is a RegularSecurity; any other type throws ClassCastException.
			RegularSecurity security = (RegularSecurity)this.security;
			PriceSeries series = PortlyApp.getInstance().getModel().priceInfiller.buildRegularSeries(
				security, trade, false);
			MarketPrice expected = series.priceAt(
				this.dateKey, this.sequenceNo);
			MarketPrice actual = new TransactionInferredPrice(
				this, Currency2.baseCurrency);
			// When the series price falls at another date or time, no comparison is made and the
			// trade passes.
			if(expected.getDate() == actual.getDate()
				&& expected.getTime() == actual.getTime())
			{
				double expectedValue = expected.getPrice();
				double actualValue = actual.getPrice();
				// Exact double comparison with no tolerance, so any difference, however small,
				// throws.
				if(expectedValue != actualValue)
				{
					throw new RuntimeException(
						"The implied price of this security at "
						+ Formats.formatDateTime(
							expected.getDate(), expected.getTime())
							+ " (" + Currency2.baseCurrency.shortName
							+ " " + actualValue + ") "
							+ "conflicts with the existing price of "
							+ expectedValue + "");
				}
			}
		}
	}

	@Override
	public final void onChange(Subject subject, DbRecord record)
	{ 
		// subject must be a CoreData, or the cast throws.
		this.validate((CoreData) subject, record);
	}

	/**
	 * Returns a new Trade filled through copyFrom.
	 */
	@Override
	public final SessionTransaction getEntity()
	{ return
		(Trade) ((Trade)new Trade()).copyFrom((DbRecord) this); 
	}
}
