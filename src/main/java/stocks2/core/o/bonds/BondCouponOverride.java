/*
 * A coupon record whose kind stays BondCouponOverride through every copy path. Each copy entry
 * point funnels into copyFromBond, which runs the coupon copy and then sets kind again. createCopy
 * and getEntity both build a fresh instance and copy this one into it, so callers get a separate
 * object rather than this one.
 */
package stocks2.core.o.bonds;

import app.db.DbRecord;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.transaction.TransactionType;

public final class BondCouponOverride extends CouponPayment {

    public BondCouponOverride() {
        kind = TransactionType.BondCouponOverride;
    }

    @Override
    public DividendTransaction createCopy() {
        return new BondCouponOverride().copyFromBond(this);
    }

    @Override
    public DividendTransaction copyFromBond(DbRecord s) {
        super.copyFromBond(s);
        // Set again after the inherited copy, so the result is an override whatever kind the
        // source record held.
        kind = TransactionType.BondCouponOverride;
        return this;
    }

    @Override
    public CorporateAction copyFromCorporate(DbRecord s) {
        return copyFromBond(s);
    }

    @Override
    public Transaction2 copyFrom(DbRecord s) {
        return copyFromBond(s);
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord s) {
        return copyFromBond(s);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord s) {
        return copyFromBond(s);
    }

    @Override
    public SessionTransaction getEntity() {
        return createCopy();
    }
}
