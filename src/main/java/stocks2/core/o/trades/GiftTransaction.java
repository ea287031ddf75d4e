/*
 * A receipt of shares given as a gift, never marked reinvested. getEntity copies it into a fresh
 * GiftTransaction through the inherited copyFields.
 */
package stocks2.core.o.trades;

import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.TransactionType;

public final class GiftTransaction extends AbstractReceipt {

    public GiftTransaction() {
        kind = TransactionType.ReceiveGift;
        this.reinvested = false;
    }

    @Override
    public String describe() {
        return "Received gift of " + quantity.abs().toPlainString() + " " + security.shortName;
    }

    @Override
    public SessionTransaction getEntity() {
        return (GiftTransaction) new GiftTransaction().copyFields(this);
    }
}
