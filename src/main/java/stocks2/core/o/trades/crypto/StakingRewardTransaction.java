/*
 * A crypto staking reward. CryptoRewardBase books its single zero-inflow security leg with the
 * converted value attached, describe names the units received, and getEntity copies it into a
 * fresh instance.
 */
package stocks2.core.o.trades.crypto;

import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.TransactionType;

public final class StakingRewardTransaction extends CryptoRewardBase {

    public StakingRewardTransaction() {
        kind = TransactionType.CryptoStakingReward;
    }

    @Override
    public String describe() {
        return "Received " + quantity.abs().toPlainString() + " " + security.shortName + " as staking reward";
    }

    @Override
    public SessionTransaction getEntity() {
        return (StakingRewardTransaction) new StakingRewardTransaction().copyFields(this);
    }
}
