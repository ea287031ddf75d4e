/*
 * Extends the distribution action with a proportion value that moves through every copy,
 * serialisation and entity path. All copy overrides go through copyState, which copies the parent
 * state and then the proportion. getSqlColumns appends the proportion as one space-separated token
 * after the parent's columns, and unpackField reads it back in the same place, so the two must
 * stay in step. createTransaction picks a hypo or corporate demerger transaction from the position
 * key, and createPayment builds the receipt for the new shares.
 */
package stocks2.core.demerger;

import app.db.DbRecord;
import app.format.NullableValues;

import java.math.BigDecimal;
import java.util.Scanner;

import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.DistributionAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.currency.Security;
import stocks2.core.hypo.PositionKey;
import stocks2.core.model.SessionTransaction;
import stocks2.core.o.bonds.DemergerReceipt;
import stocks2.core.o.bonds.ShareInflow;
import stocks2.core.o.bonds.ShareOutflow;

/**
 A demerger distribution, which additionally stores the proportion entered in its
 template editor.
*/
public final class Demerger extends DistributionAction {

    /**
     * May be null; it is written and read through the nullable formatting helpers.
     */
    public BigDecimal proportion;

    public Demerger() {
        this.type = ActionType.Demerger;
    }

    @Override
    public final DistributionAction copyState(DbRecord record) {
        super.copyState(record);
        // The parent state is copied before this cast, so a record that is not a Demerger fails
        // with ClassCastException after the base fields were already copied.
        var from = (Demerger) record;
        this.proportion = from.proportion;
        return this;
    }

    /**
     * The security the new shares were demerged from.
     */
    public final Security getParentHolding() {
        return security;
    }

    @Override
    protected final String getSqlColumns() {
        // The proportion is the last token, so unpackField must read it only after the parent has
        // read its own tokens.
        return super.getSqlColumns() + " " + NullableValues.formatDecimal(proportion);
    }

    @Override
    protected final void unpackField(int fieldNum, Scanner scanner) {
        super.unpackField(fieldNum, scanner);
        // Consumes exactly one token from the scanner on each call, after the parent's.
        this.proportion = NullableValues.parseDecimal(scanner.next());
    }

    @Override
    protected final ShareOutflow createTransaction(
        PositionKey key,

        BigDecimal numerator,
        BigDecimal denominator,
        BigDecimal ratio
    ) {
        // An enabled key gets the hypo demerger kind and any other key the corporate kind, with
        // the same numerator, denominator and ratio.
        return (key.enabled) ?
            new stocks2.core.transaction.kinds.hypo.Demerger (this, numerator, denominator, ratio) :
            new stocks2.core.transaction.kinds.corporate.Demerger (this, numerator, denominator, ratio);
    }

    @Override
    protected final ShareInflow createPayment(
        BigDecimal numerator,
        BigDecimal denominator,
        BigDecimal ratio
    ) {
        return new DemergerReceipt (this, numerator, denominator, ratio);
    }

    @Override
    public final FlaggedAction copyFields(DbRecord record) {
        return copyState(record);
    }

    @Override
    public final CorporateAction copyFrom(DbRecord record) {
        return copyState(record);
    }

    @Override
    public final SessionTransaction copyFieldsFrom(DbRecord record) {
        return copyState(record);
    }

    @Override
    public final DbRecord copyIdFrom(DbRecord record) {
        return copyState(record);
    }

    @Override
    public final SessionTransaction getEntity() {
        // Returns a separate object filled by copyState, not this instance.
        return new Demerger().copyState(this);
    }
}
