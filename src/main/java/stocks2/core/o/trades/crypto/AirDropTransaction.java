/*
 * A crypto reward received through an airdrop. CryptoRewardBase books its ledger leg, describe
 * names the units received, and getEntity copies it into a fresh instance.
 */
package stocks2.core.o.trades.crypto;

import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.TransactionType;

public final class AirDropTransaction extends CryptoRewardBase {
    public AirDropTransaction() {
        kind = TransactionType.CryptoAirDrop;
    }

    @Override
    public String describe() {
        return "Received " + quantity.abs().toPlainString() + " " + security.shortName + " via an airdrop";
    }

    @Override
    public SessionTransaction getEntity() {
        return (AirDropTransaction) new AirDropTransaction().copyFields(this);
    }
}
