/*
 * Read and write access to a valuation form as used by MarketPriceButton. It reads the date, time,
 * security, quantity and side, and offers two setters that write a result back: either a currency
 * and amount, or an accrued interest type and amount.
 */
package stocks2.gui.dialogs;

import java.math.BigDecimal;

import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.Security;
import stocks2.core.transaction.TransactionType;

public interface ValuationInputs {
    int getDate();
    int getTime();
    Security getSecurity();
    BigDecimal getQuantity();
    TransactionType getSide();

    void setAccruedValue(PrimaryCurrency currency, BigDecimal value);
    void setAccruedValue(AccruedInterestType type, BigDecimal amount);
}
