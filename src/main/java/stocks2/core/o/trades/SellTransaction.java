/*
 * A Trade whose kind is Sell; everything else comes from Trade.
 */
package stocks2.core.o.trades;

import stocks2.core.transaction.TransactionType;

public final class SellTransaction extends Trade {

    public SellTransaction() {
        kind = TransactionType.Sell;
    }
}
