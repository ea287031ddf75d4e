/*
 * A capital distribution booked as a DividendTransaction of type Capital, which adds a
 * distribution ratio and a large/small flag. The constructor takes the amount, dates and ratio
 * from a distribution record and decides large from its cash treatment. Every copy path goes
 * through copyFields, which copies the inherited bond fields and then these two. The flag picks
 * the text getDetails returns.
 */
package stocks2.core.o.bonds;

import java.math.BigDecimal;
import java.util.Objects;

import app.db.DbRecord;
import stocks2.core.dividend.CashDividendRounding;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.transaction.TransactionType;

public final class CapitalDistribution extends DividendTransaction {

    public double ratio;

    public boolean large;

    public CapitalDistribution(boolean perShare, stocks2.core.distribution.dividend.CapitalDistribution distribution,
                                BigDecimal shares, CashDividendRounding roundingMode) {
        super(
                BondPaymentType.Capital, perShare, distribution, shares,
                distribution.amount, roundingMode, "capital distribution",
                distribution.date, distribution.getDateOverride());
        kind = TransactionType.CapitalDistribution;
        // A missing ratio counts as 0.0, which makes the Auto case below come out small.
        ratio = distribution.ratio == null ? 0.0 : distribution.ratio.doubleValue();
        switch (distribution.cashTreatment) {
            case Large -> large = true;
            case Small -> large = false;
            // Auto marks the distribution large only when the consideration the super constructor
            // computed exceeds 3000 and the ratio exceeds 0.05. For example, 5000 at ratio 0.10 is
            // large, but 5000 at ratio 0.05 is small because both tests are strict.
            case Auto -> large = (consideration.doubleValue() > 3000.0) && ratio > 0.05;
        }
    }

    /**
     * Shared body of every copy entry point. The source must be a CapitalDistribution, or the cast
     * throws ClassCastException.
     */
    private CapitalDistribution copyFields(DbRecord copyFrom) {
        super.copyFromBond(copyFrom);
        var copyTo = (CapitalDistribution) copyFrom;
        this.ratio = copyTo.ratio;
        this.large = copyTo.large;
        return this;
    }

    @Override
    public boolean isEquivalent(DbRecord s) {
        if (this == s) return true;
        if (s == null || getClass() != s.getClass()) return false;
        if (!super.isEquivalent(s)) return false;
        var that = (CapitalDistribution) s;
        // ratio is boxed here, so Objects.equals compares the two as Double values.
        return Objects.equals(this.ratio, ((CapitalDistribution) s).ratio) &&
                Objects.equals(this.large, that.large);
    }

    @Override
    public String getDetails() {
        return large ? "Large distribution" : "Small distribution";
    }

    @Override
    public DividendTransaction copyFromBond(DbRecord d) {
        return copyFields(d);
    }

    @Override
    public CorporateAction copyFromCorporate(DbRecord s) {
        return copyFields(s);
    }

    @Override
    public Transaction2 copyFrom(DbRecord s) {
        return copyFields(s);
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord s) {
        return copyFields(s);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord s) {
        return copyFields(s);
    }
}
