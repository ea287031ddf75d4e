package stocks2.core.corpaction.viewer;

import java.math.BigDecimal;

import app.format.Formats;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Currency2;
import stocks2.core.transaction.TransactionType;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.util.ActionLabels;

public final class DividendReinvestmentTransaction extends CorporateAction {

    public DividendReinvestmentTransaction(boolean fractionalShares, stocks2.core.actions.CorporateAction event, BigDecimal shares, int date, BigDecimal amount, Currency2 currency) {
        super(event, shares);
        this.kind = TransactionType.DividendReinvestment;
        this.dateKey = date;
        // dateKey and sequenceNo are set before the conversion and quote lookup below, which both
        // take them as arguments.
        this.sequenceNo = 63000;

        // Calculate the number of shares that were bought with this divi
        final BigDecimal amountInLocalCurrency = ActionLabels.convert(amount, currency, Currency2.baseCurrency, dateKey, sequenceNo);
        final double dividend = amountInLocalCurrency.doubleValue();
        // The price is that of this record's security at dateKey and sequenceNo, read from the
        // application-wide model, so that model must be loaded before this constructor runs.
        double marketPrice = PortlyApp.getInstance().getModel().priceInfiller.quoteAt(this.security, dateKey, sequenceNo).value;

        // Bought shares
        double bought = dividend / marketPrice;
        if (!fractionalShares) {
			bought = Math.floor(bought);
		}
        // BigDecimal.valueOf(double) goes through Double.toString, so 14 floored shares become
        // 14.0 with scale 1.
        this.quantity = BigDecimal.valueOf(bought);
        // Consideration is negative because cash is paid out. It is built from the double product's
        // shortest decimal form, not its exact binary value.
        consideration = BigDecimal.valueOf(-(bought * marketPrice));
        this.currency = Currency2.baseCurrency;

        // The two branches write differently worded notes; only the whole-share branch rounds the
        // consideration, with the precision that Formats.roundHalfUp applies.
        if (fractionalShares) {
			// Populate the notes field
            this.notes = "Auto-generated dividend reinvestment transaction. "
                    + "On " + Formats.formatDateInt(dateKey) + ", "
                    + "the stock paid a divi of "
                    + currency + " " + amount
                    + " (= " + dividend + " local). "
                    + "This was reinvested into "
                    + bought + " new shares at the market price of "
                    + marketPrice + ", at a total cost of "
                    + this.currency + " " + consideration.negate().toPlainString();
		} else {
            this.consideration = Formats.roundHalfUp(this.consideration);
            this.notes = "Auto-generated dividend reinvestment transaction. "
                    + "On " + Formats.formatDateInt(dateKey) + ", you received a cash distribution of "
                    + ActionLabels.convert(amount, currency, dateKey, sequenceNo)
                    + ". You then purchased " + bought
                    + " new shares at the market price of " + Formats.currencyTwoToSix.formatValue(marketPrice)
                    + ", paying a total of " + ActionLabels.formatAmount(this.consideration.negate(), this.currency);
        }
    }

    @Override
    protected final BigDecimal valueOn(int date, int item) {
        // Converts the stored cost from its currency into the base currency as of the given date
        // and item.
        return ActionLabels.convert(consideration, currency, Currency2.baseCurrency, date, item);
    }

    @Override
    public final String describe() {
        // Consideration is negated, so a stored -98.0 is reported as a payment of 98.0.
        return "Reinvested dividend (paid " + currency
                + " " + consideration.negate().toPlainString()
                + " for " + quantity + " extra units)";
    }

}
