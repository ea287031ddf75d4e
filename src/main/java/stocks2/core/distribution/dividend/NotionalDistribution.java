/*
 * Corporate action recording a notional per-share distribution in a currency, with an optional
 * payment date and an income type. It serialises three fields after the inherited ones and adds
 * one event per position, using the quantity held before the action. The Selector methods expose
 * the income type. Copying funnels through copyValues, which copies the base action fields and
 * then these three.
 */
package stocks2.core.distribution.dividend;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.NullableValues;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.hypo.PositionKey;
import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.model.SessionTransaction;
import stocks2.core.filter.Selector;
import stocks2.tax.treatment.DividendType;

public final class NotionalDistribution extends CorporateAction implements Selector {

    public Integer paymentDate;
    public BigDecimal amountPerShare;
    public DividendType incomeType = DividendType.NotSpecified;

    public NotionalDistribution () {
        super();
        type = ActionType.NotionalDistribution;
        currency = Currency2.baseCurrency;
    }

    @Override
    protected final void unpackField (int index, Scanner in) {
        // Reads three tokens without calling super.unpackField: amount per share, payment date,
        // then the DividendType ordinal looked up in getAll().
        amountPerShare = NullableValues.parseDecimal(in.next());
        paymentDate = NullableValues.parseInteger(in.next());
        incomeType = DividendType.getAll()[Integer.parseInt(in.next())];
    }

    @Override
    protected final String getSqlColumns () {
        return super.getSqlColumns() + " "
                + NullableValues.formatDecimal(amountPerShare) + " "
                + NullableValues.formatInteger(paymentDate)  + " "
                + NullableValues.formatInteger(Integer.valueOf(incomeType.ordinal()));
    }

    @Override
    public final String getLabel () {
        return incomeType.label;
    }

    @Override
    protected final void addEvents (PositionKey key, BigDecimal oldQuantity, Collection events) {
        events.add(new stocks2.core.o.bonds.NotionalDistribution(this, oldQuantity));
    }

    @Override
    public final BigDecimal getAmount () {
        return amountPerShare;
    }

    @Override
    public final Integer getDateOverride () {
        // Falls back to the action's own date when no payment date is set.
        return paymentDate == null ? date : paymentDate.intValue();
    }

    @Override
    public final boolean appliesTo (PositionKey key, Security security) {
        // Uses reference equality, so it matches only when the given security is the same object
        // as this action's currency, which starts as the base currency.
        return currency == security;
    }

    @Override
    public final void setSecurity (Security security) {
        super.setSecurity(security);
        // Overwrites any chosen income type with the security's incomeTreatment, so setSelection
        // must come after setSecurity to keep a different choice.
        incomeType = security.incomeTreatment;
    }

    @Override
    public final DividendType select () {
        return incomeType;
    }

    @Override
    public final void setSelection (DividendType incomeType) {
        this.incomeType = incomeType;
    }

    private NotionalDistribution copyValues (DbRecord source) {
        super.copyFrom(source);
        NotionalDistribution nd = (NotionalDistribution) source;
        paymentDate = nd.paymentDate;
        amountPerShare = nd.amountPerShare;
        incomeType = nd.incomeType;
        return this;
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
        return new NotionalDistribution().copyValues(this);
    }

}
