/*
 * Keys a holding by one security in one account, such as a ledger entry's instrument and account
 * via of. Equality and hashing go by object identity, so two keys match only when they hold the
 * very same security and account instances.
 */
package stocks2.common;

import java.util.Objects;

import stocks2.core.accounts.Account;
import stocks2.core.currency.Security;
import stocks2.core.transaction.LedgerEntry;

/**
 * What a holding is kept under: one security in one account.
 */
public final class HoldingKey {

    public final Security security;
    public final Account account;

    public HoldingKey(Security security, Account account) {
        this.security = security;
        this.account = account;
    }

    public static HoldingKey of(LedgerEntry entry) {
        return new HoldingKey(entry.instrument, entry.account);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoldingKey other && other.security == security && other.account == account;
    }

    @Override
    public int hashCode() {
        // Identity hash codes agree with the == tests in equals, which an equals-based hash might
        // not.
        return Objects.hash(System.identityHashCode(security), System.identityHashCode(account));
    }

    @Override
    public String toString() {
        return security + " in " + account;
    }
}
