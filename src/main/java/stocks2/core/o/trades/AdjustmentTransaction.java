/*
 * Changes a holding's share count with no cash effect. Its single ledger leg is the security leg
 * with inflow forced to zero, and the record allows neither consideration nor currency.
 */
package stocks2.core.o.trades;

import java.util.List;

import app.db.DbRecord;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;

public final class AdjustmentTransaction extends Transaction2 {
    public AdjustmentTransaction() {
        kind = TransactionType.SecurityAdjustment;
        // Null rather than zero, since the record carries no amount.
        consideration = null;
    }

    @Override
    public void addTo(List entries) {
        var leg = securityLeg();
        leg.inflow = 0.0D;
        entries.add(leg);
    }

    @Override
    public String describe() {
        return "Applied an adjustment of " + quantity.toPlainString() + " shares of " + security.shortName;
    }

    @Override
    public boolean allowsConsideration() {
        return false;
    }

    @Override
    public boolean allowsCurrency() {
        return false;
    }

    @Override
    public SessionTransaction getEntity() {
        // The cast to DbRecord picks the copyFrom(DbRecord) overload, so the result is a separate
        // copy, not this object.
        return (AdjustmentTransaction) new AdjustmentTransaction().copyFrom((DbRecord) this);
    }
}
