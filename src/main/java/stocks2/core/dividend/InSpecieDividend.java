/*
 * Represents a dividend paid in shares, built on the distribution action with no fields of its own
 * and the none currency. createTransaction picks the hypo or corporate ex-dividend transaction
 * from the position key's enabled flag, and createPayment builds the receipt of new shares. Every
 * copy override only copies the parent state and returns this.
 */
package stocks2.core.dividend;

import app.db.DbRecord;

import java.math.BigDecimal;

import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.DistributionAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.currency.Currency2;
import stocks2.core.hypo.PositionKey;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.kinds.corporate.ExDividend;
import stocks2.core.o.bonds.InSpecieDividendReceipt;
import stocks2.core.o.bonds.ShareInflow;
import stocks2.core.o.bonds.ShareOutflow;

/** A dividend paid in shares, handled as a distribution. */
public final class InSpecieDividend extends DistributionAction {

    public InSpecieDividend() {
        this.type = ActionType.InSpecieDividend;
        this.currency = Currency2.none;
    }

    @Override
    protected final ShareOutflow createTransaction (
        PositionKey key, BigDecimal numerator, BigDecimal denominator, BigDecimal ratio
    ) {
        // An enabled key gets the hypo ExDividend and any other key the corporate ExDividend
        // imported above; both get the same ratio terms.
        return (key.enabled) ?
            new stocks2.core.transaction.kinds.hypo.ExDividend (this, numerator, denominator, ratio) :
            new ExDividend (this, numerator, denominator, ratio);
    }

    @Override
    protected final ShareInflow createPayment (
        BigDecimal numerator, BigDecimal denominator, BigDecimal ratio
    ) {
        return new InSpecieDividendReceipt (this, numerator, denominator, ratio);
    }

    @Override
    public final DistributionAction copyState (DbRecord record) {
        // With no subclass fields, the parent state is all there is to copy.
        super.copyState (record);
        return this;
    }

    @Override
    public final FlaggedAction copyFields (DbRecord record) {
        // Calls the parent copyState directly; the result matches this class's copyState, which
        // adds nothing beyond returning this.
        super.copyState (record);
        return this;
    }

    @Override
    public final CorporateAction copyFrom (DbRecord record) {
        super.copyState (record);
        return this;
    }

    @Override
    public final SessionTransaction copyFieldsFrom (DbRecord record) {
        super.copyState (record);
        return this;
    }

    @Override
    public final DbRecord copyIdFrom (DbRecord record) {
        super.copyState (record);
        return this;
    }

    @Override
    public final SessionTransaction getEntity() {
        // Builds a separate object through copyState, so the caller does not get this instance.
        InSpecieDividend out = new InSpecieDividend();
        out.copyState (this);
        return out;
    }
}
