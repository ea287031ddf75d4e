/*
 * Base for groupings of ledger entries in which every group is a HoldingTotal, so subclasses only
 * supply the entries and keyOf; amountFor returns a group's committed total, or zero for a null or
 * unknown key.
 */
package stocks2.core.holdings;

import app.group.Member;
import app.group.MemberGroups;
import java.math.BigDecimal;
import stocks2.core.model.SessionTransaction;

/**
 * Holdings totals grouped by key.
 */
public abstract class HoldingsBase extends MemberGroups {

    public final BigDecimal amountFor(SessionTransaction tran) {
        if (tran == null) return BigDecimal.ZERO;
        if (nodesByKey.get(tran) == null)
            return BigDecimal.ZERO; // No such holding
        return ((HoldingTotal )nodesByKey.get(tran)).total;
    }

    @Override
    protected final Member createGroup(Object key) {
        return new HoldingTotal(key);
    }

}
