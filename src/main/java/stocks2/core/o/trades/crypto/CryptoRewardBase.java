/*
 * Base for crypto received as a reward. addTo books one security leg with zero inflow and carries
 * the reward's base-currency value as an attachment instead.
 */
package stocks2.core.o.trades.crypto;

import java.util.List;

import app.format.Formats;
import stocks2.core.currency.Currency2;
import stocks2.core.o.trades.AbstractReceipt;
import stocks2.util.ActionLabels;

public abstract class CryptoRewardBase extends AbstractReceipt {

    public CryptoRewardBase() {
        reinvested = false;
    }

    @Override
    public void addTo(List entries) {
        // cashAmount, in the record's currency, is converted to the base currency at dateKey and
        // sequenceNo, rounded to currency precision and kept in convertedAmount.
        convertedAmount = Formats.roundToCurrency(ActionLabels.formatAmount(
                cashAmount, currency, Currency2.baseCurrency, dateKey, sequenceNo));

        var leg = securityLeg();
        leg.inflow = 0.0D;
        leg.attachment = convertedAmount;

        entries.add(leg);
    }
}
