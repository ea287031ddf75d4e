package stocks2.core.transaction.records.corporate;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.NullableValues;
import stocks2.core.PortlyApp;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.TaxStatusAmount;
import stocks2.core.transaction.Transaction2;

/**
 * A transaction generated from a corporate action (its template) for one holding. Overrides of
 * generated transactions are stored in txn, so the template is kept in the details by its id.
 */
public abstract class CorporateAction extends Transaction2 implements Cloneable {

    public stocks2.core.actions.CorporateAction template;

    /**
     * The holding the action was applied to.
     */
    public BigDecimal quantityHeld;

    /**
     * -1 marks a voided copy made by createVoided.
     */
    public int sign = 1;

    /**
     * For blank instances, filled by unpacking or copying.
     */
    protected CorporateAction() {
    }

    /**
     * Dated at the template's date and time, in the template's currency and security.
     */
    public CorporateAction(stocks2.core.actions.CorporateAction template, BigDecimal shares) {
        this.template = template;
        this.quantity = shares;
        this.quantityHeld = shares;
        this.security = template.getSecurity();
        this.currency = template.currency;
        this.dateKey = template.date;
        this.sequenceNo = template.time;
    }

    /**
     * Whether other stands for the same event, so that one replaces the other.
     */
    public boolean isSameAs(CorporateAction other) {
        return other != null && template == other.template;
    }

    public CorporateAction copyFromCorporate(DbRecord source) {
        super.copyFrom(source);
        var from = (CorporateAction) source;
        this.template = from.template;
        this.quantityHeld = from.quantityHeld;
        this.sign = from.sign;
        return this;
    }

    /**
     * A copy of this transaction with every field, the template included.
     */
    public CorporateAction createCopy() {
        try {
            var copy = (CorporateAction) super.clone();
            copy.miscPayment = new TaxStatusAmount(miscPayment);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new record copying this one, with sign -1. Kinds that have an override kind return one of
     * those instead.
     */
    public Transaction2 createVoided() {
        var copy = createCopy();
        copy.sign = -1;
        copy.recordId = -1;
        return copy;
    }

    /**
     * Whether regenerating gave the same transaction, so the one already in the ledger can stay.
     * The template is compared by reference.
     */
    public boolean isEquivalent(DbRecord s) {
        if (this == s) return true;
        if (s == null || getClass() != s.getClass()) return false;
        var that = (CorporateAction) s;
        return template == that.template
                && kind == that.kind
                && dateKey == that.dateKey
                && sequenceNo == that.sequenceNo
                && sign == that.sign
                && account1 == that.account1
                && security == that.security
                && currency == that.currency
                && Objects.equals(quantity, that.quantity)
                && Objects.equals(quantityHeld, that.quantityHeld)
                && Objects.equals(consideration, that.consideration)
                && Objects.equals(notes, that.notes);
    }

    @Override
    protected String getSqlColumns() {
        // Appended after the Transaction2 tokens: template id, quantityHeld, sign.
        return super.getSqlColumns() + " "
                + NullableValues.formatInteger(template == null ? null : template.recordId) + " "
                + NullableValues.formatDecimal(quantityHeld) + " "
                + NullableValues.formatInteger(sign);
    }

    @Override
    protected void unpackField(int index, Scanner scanner) {
        super.unpackField(index, scanner);
        Integer templateId = NullableValues.parseInteger(scanner.next());
        template = templateId == null ? null
                : (stocks2.core.actions.CorporateAction) PortlyApp.getInstance().getModel().corpActionStore.findById(templateId);
        quantityHeld = NullableValues.parseDecimal(scanner.next());
        sign = NullableValues.parseInteger(scanner.next());
    }

    @Override
    public SessionTransaction getEntity() {
        return createCopy();
    }

    @Override
    public Transaction2 copyFrom(DbRecord source) {
        return copyFromCorporate(source);
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord source) {
        return copyFromCorporate(source);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord source) {
        return copyFromCorporate(source);
    }
}
