package stocks2.core.o.bonds;

import app.db.DbRecord;
import stocks2.core.transaction.TransactionType;

/**
 * A manually entered replacement for a generated cash dividend. CashDividend.createVoided also
 * produces one, with sign -1.
 */
public final class CashDividendOverride extends CashDividend {

    public CashDividendOverride() {
        kind = TransactionType.CashDividendOverride;
    }

    @Override
    public DividendTransaction copyFromBond(DbRecord s) {
        super.copyFromBond(s);
        // Set after the copy, so the result is an override whatever the source's kind was.
        kind = TransactionType.CashDividendOverride;
        return this;
    }
}
