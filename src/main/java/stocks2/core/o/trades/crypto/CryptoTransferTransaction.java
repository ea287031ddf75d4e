/*
 * A TransferTransaction with kind CryptoTransfer; its legs, fee handling and validation are
 * inherited unchanged.
 */
package stocks2.core.o.trades.crypto;

import stocks2.core.transaction.TransactionType;
import stocks2.core.o.trades.TransferTransaction;

public final class CryptoTransferTransaction extends TransferTransaction {

    public CryptoTransferTransaction() {
        kind = TransactionType.CryptoTransfer;
    }
}
