/*
 * Models a cash dividend that also carries a ratio and a CashTreatment choice. unpackField reads
 * the fields back from space-separated Scanner tokens, and getSqlColumns writes them out as a
 * space-separated column string. createDividendPayment turns the record into a payment transaction
 * for one position. Every copy and entity override funnels into copyValues, which copies the
 * inherited dividend fields and then the two extra ones.
 */
package stocks2.core.distribution.dividend;

import java.math.BigDecimal;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.NullableValues;
import stocks2.core.hypo.PositionKey;
import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.dividend.CashDividend;
import stocks2.core.model.SessionTransaction;
import stocks2.core.o.bonds.DividendTransaction;

public final class CapitalDistribution extends CashDividend {

    /**
     * Starts at zero here; the editor stores null when the treatment is Small and otherwise
     * accepts only values strictly between zero and one.
     */
    public BigDecimal ratio;
    public CashTreatment cashTreatment;

    public CapitalDistribution () {
        super();
        type = ActionType.CapitalDistribution;
        cashTreatment = CashTreatment.Auto;
        ratio = BigDecimal.ZERO;
    }

    @Override
    protected final void unpackField (int index, Scanner in) {
        // Tokens are read in a fixed order and index is ignored: enabled flag (true only for the
        // exact token "1"), amount, pay date, ratio, then the treatment ordinal.
        enabled = in.next().equals("1");
        amount = NullableValues.parseDecimal(in.next());
        payDate = NullableValues.parseInteger(in.next());
        ratio = NullableValues.parseDecimal(in.next());
        // The treatment is stored as its ordinal, so reordering the CashTreatment constants
        // changes how saved rows decode; an out-of-range number throws
        // ArrayIndexOutOfBoundsException.
        cashTreatment = CashTreatment.all()[Integer.parseInt(in.next())];
    }

    @Override
    protected final String getSqlColumns () {
        // The string starts with a constant 1 and does not include super.getSqlColumns().
        return NullableValues.formatInteger(Integer.valueOf(1)) + " "
                + NullableValues.formatBoolean(enabled) + " "
                + NullableValues.formatDecimal(amount) + " "
                + NullableValues.formatInteger(payDate) + " "
                + NullableValues.formatDecimal(ratio) + " "
                + cashTreatment.ordinal()
                ;
    }

    @Override
    public final String getLabel () {
        // Returns the constant name such as "Auto", not the longer description from toString.
        return cashTreatment.name();
    }

    @Override
    protected final DividendTransaction createDividendPayment (PositionKey key, BigDecimal shares) {
        return new stocks2.core.o.bonds.CapitalDistribution(key.enabled, this, shares, roundingMode);
    }

    private CapitalDistribution copyValues (DbRecord source) {
        super.copyDividendFrom(source);
        CapitalDistribution cd = (CapitalDistribution) source;
        ratio = cd.ratio;
        cashTreatment = cd.cashTreatment;
        return this;
    }

    private CapitalDistribution newCopy () {
        return new CapitalDistribution().copyValues(this);
    }

    @Override
    public final CashDividend copyDividend () {
        return newCopy();
    }

    @Override
    public final CashDividend copyDividendFrom (DbRecord source) {
        return copyValues(source);
    }

    @Override
    public final FlaggedAction copyFields (DbRecord source) {
        return copyValues(source);
    }

    @Override
    public final CorporateAction copyFrom (DbRecord source) {
        return copyValues(source);
    }

    @Override
    public final SessionTransaction copyFieldsFrom (DbRecord source) {
        return copyValues(source);
    }

    @Override
    public final DbRecord copyIdFrom (DbRecord source) {
        return copyValues(source);
    }

    @Override
    public final SessionTransaction getEntity () {
        return newCopy();
    }

}
