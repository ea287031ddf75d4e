package stocks2.core.filter;

import app.measure.Pair2;
import stocks2.core.accounts.Account;

/**
 * Every callback defaults to a no-op, so implementers override only what they need.
 */
public interface TradeListener {
    // Called when an account has been added.
    default void onAccountAdded(Account added) {}
    default void onPairAdded(Pair2 inserted) {}
    // Called when an account has been removed.
    default void onAccountRemoved(Account removed) {}
}
