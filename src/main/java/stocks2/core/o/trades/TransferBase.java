/*
 * Base for moves between two accounts. It allows neither consideration nor currency, and its
 * validation, re-run on every change, rejects a transfer whose two accounts are the same object.
 * toString gives a one-line summary, with "n/a" in place of a missing security.
 */
package stocks2.core.o.trades;

import app.db.DbRecord;
import app.db.Subject;
import app.format.Formats;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;

public abstract class TransferBase extends Transaction2 {
    @Override
    public String toString() {
        return dateKey + ": " + kind.name() + ", acct1 = " + account1.name + ", acct2 = " + account2.name + ", sec = "
                + (security == null ? "n/a" : security.shortName) + ", quantity = " + Formats.decimalFlexible.formatValue(quantity);
    }

    @Override
    public void validate(CoreData store, DbRecord will) {
        super.validate(store, will);
        if (account2 == account1) {
            throw new RuntimeException("The source and destination accounts must be different");
        }
    }

    @Override
    public boolean allowsCurrency() {
        return false;
    }

    @Override
    public boolean allowsConsideration() {
        return false;
    }

    @Override
    public void onChange(Subject h, DbRecord was) {
        validate((CoreData) h, was);
    }
}
