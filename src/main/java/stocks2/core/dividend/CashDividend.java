package stocks2.core.dividend;

import app.db.DbRecord;
import app.db.Subject;
import app.format.Messages;
import app.format.NullableValues;
import app.format.StockMath;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Objects;
import java.util.Scanner;

import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.hypo.DividendMode;
import stocks2.core.hypo.PositionKey;
import stocks2.core.model.SessionTransaction;
import stocks2.core.filter.Selector;
import stocks2.core.price.AdditivePrice;
import stocks2.core.price.IncrementalAdjustment;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.kinds.hypo.CashAdvance;
import stocks2.core.o.bonds.DividendTransaction;
import stocks2.core.corpaction.viewer.DividendReinvestmentTransaction;
import stocks2.tax.treatment.DividendType;
import stocks2.util.ActionLabels;

/**
A cash distribution with an optional pay date, which can be ignored, paid or reinvested
depending on the position key.
*/
public class CashDividend
    extends FlaggedAction
    implements Selector {

    /** The date that payments are made; when null the ex-date is used */
    public Integer payDate;

    /** The amount paid */
    public BigDecimal amount;

    /** The income type, taken from the security and selectable by the user */
    public DividendType incomeType = DividendType.NotSpecified;

    /** The rounding applied when the payment is calculated */
    public CashDividendRounding roundingMode = CashDividendRounding.AlwaysRoundDown;

    public CashDividend() {
        this.type = ActionType.CashDistribution;
        this.currency = Currency2.none;
    }

    /**
     * Base flagged-action fields are copied before this class's own. The record must be a
     * CashDividend or the cast throws. Every copy entry point funnels here.
     */
    public CashDividend copyDividendFrom (DbRecord record) {
        super.copyFields (record);
        var from = (CashDividend) record;
        this.payDate = from.payDate;
        this.amount = from.amount;
        this.incomeType = from.incomeType;
        this.roundingMode = from.roundingMode;
        return this;
    }

    public CashDividend copyDividend() {
        return new CashDividend().copyDividendFrom (this);
    }

    @Override
    protected String getSqlColumns() {
        // Columns are amount, pay date, income type and rounding, and unpackField reads them in
        // that order. Both enums are stored by ordinal, so reordering either enum's constants
        // changes the meaning of stored records.
        return super.getSqlColumns()
            + " " + NullableValues.formatDecimal (this.amount)
            + " " + NullableValues.formatInteger (this.payDate)
            + " " + this.incomeType.ordinal()
            + " " + this.roundingMode.ordinal();
    }

    @Override
    protected void unpackField (int fieldNum, Scanner scanner) {
        super.unpackField (fieldNum, scanner);
        this.amount = NullableValues.parseDecimal (scanner.next());
        this.payDate = NullableValues.parseInteger (scanner.next());
        // A stored ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        this.incomeType = DividendType.getAll() [Integer.parseInt (scanner.next())];
        this.roundingMode = CashDividendRounding.copyValues() [Integer.parseInt (scanner.next())];
    }

    public final void initialise (CoreData coreData, DbRecord record) {
        super.onChange ((Subject) coreData, record);
        // A pay date equal to the ex-date is accepted. Only an earlier one is rejected.
        if (this.payDate != null && this.payDate.intValue() < this.date)
            throw new RuntimeException (Messages.get ("ex divi date error"));
    }

    /** The label of the income type */
    @Override
    public String getLabel() {
        return this.incomeType.label;
    }

    @Override
    public BigDecimal getAmount() {
        return this.amount;
    }

    /** The pay date, or the ex-date when no pay date is set */
    @Override
    public Integer getDateOverride() {
        return (this.payDate == null) ?
            this.date :
            this.payDate.intValue();
    }

    /** Applies to the security itself when reinvesting, and always to the payment currency */
    @Override
    public final boolean appliesTo (PositionKey key, Security entry) {

        // This is an identity comparison, so reinvestment applies only to this exact Security
        // instance.
        if (key.mode == DividendMode.Reinvest && entry == this.security)
            return true;

        return (this.currency == entry);
    }

    /** A price adjustment deducting the amount, converted to the security's quote currency */
    @Override
    public final IncrementalAdjustment createEvent() {
        // The adjustment is negative, so the price drops by the payment. For example, 0.50 paid in
        // a currency converting to the quote currency at 0.8 gives -0.40.
        double fee = -ActionLabels.convert (this.amount.doubleValue(),
            this.currency, this.security.getQuoteCurrency(), this.date,  this.time);
        return new AdditivePrice (this.date, this.time, fee);
    }

    /**
    Adds the payment unless ignored or zero, a cash advance when enabled and paid after the
    ex-date, and a reinvestment when the mode asks for it.
    */
    @Override
    protected final void addEvents (PositionKey key, BigDecimal qty, Collection out) {

        if (key.mode == DividendMode.Ignore)
            return;

        var d = createDividendPayment (key, qty);
        // A zero payment adds nothing at all, not even the cash advance or the reinvestment.
        if (StockMath.isZero (d.consideration))
            return;

        out.add (d);
        // With no pay date, getDateOverride equals the ex-date, so no advance is added.
        if (key.enabled && getDateOverride().intValue() != this.date)
            out.add (new CashAdvance (d));

        if (key.mode == DividendMode.Reinvest)
            out.add (new DividendReinvestmentTransaction (key.enabled, this, qty,
                this.getDateOverride(), d.consideration, d.currency));
    }

    /** Also compares the pay date (when the other has one) and the amount */
    @Override
    public final boolean isSameAs (CorporateAction other) {
        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        if (!super.isSameAs (other))
            return false;

        CashDividend d = (CashDividend) other;
        // The pay date is compared only when the other side has one, so a.isSameAs(b) can be true
        // while b.isSameAs(a) is false.
        if (d.payDate != null && !Objects.equals (this.payDate, d.payDate))
            return false;

        return Objects.equals (this.amount, d.amount);
    }

    @Override
    public final void setSecurity (Security security) {
        super.setSecurity (security);
        // This overwrites any income type chosen earlier, so setSelection must come after
        // setSecurity to keep a user's choice. A null security throws here.
        this.incomeType = security.incomeTreatment;
    }

    /**
     * Subclasses may override this to build a different payment. addEvents relies on its
     * consideration and currency.
     */
    protected DividendTransaction createDividendPayment (PositionKey key, BigDecimal units) {
        return new stocks2.core.o.bonds.CashDividend (key.enabled, this, units, this.roundingMode);
    }

    /** The selected income type */
    @Override
    public final DividendType select() {
        return this.incomeType;
    }

    /** Sets the income type */
    @Override
    public final void setSelection (DividendType type) {
        this.incomeType = type;
    }

    @Override
    public FlaggedAction copyFields (DbRecord record) {
        return copyDividendFrom (record);
    }

    @Override
    public CorporateAction copyFrom (DbRecord record) {
        return copyDividendFrom (record);
    }

    @Override
    public SessionTransaction copyFieldsFrom (DbRecord record) {
        return copyDividendFrom (record);
    }

    @Override
    public final void onChange (Subject subject, DbRecord record) {
        // The pay-date check therefore runs on every change notification, and the subject must be
        // a CoreData or the cast throws.
        initialise ((CoreData) subject, record);
    }

    @Override
    public DbRecord copyIdFrom (DbRecord record) {
        return copyDividendFrom (record);
    }

    @Override
    public SessionTransaction getEntity() {
        return copyDividend();
    }
}
