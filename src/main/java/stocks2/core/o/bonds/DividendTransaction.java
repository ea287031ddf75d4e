/*
 * Base for payments a security makes to holders in proportion to shares held, such as coupons,
 * principal repayments and capital distributions. The main constructor computes the consideration
 * as rate times shares. It converts that amount by the template currency's exchange rate unless
 * the currency is cash, then either leaves it unrounded (per-share mode) or rounds it by the
 * chosen mode, and writes a notes string. addTo books two legs: a zero-quantity leg on the
 * ex-date, linked to the cash leg on the payment date as its parent. exDate and rate ride along in
 * the SQL columns and in the copy paths, which all route through copyFromBond.
 */
package stocks2.core.o.bonds;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;

import app.db.DbRecord;
import app.db.Subject;
import app.format.Formats;
import app.format.Messages;
import app.format.NullableValues;
import app.timeline.Timeline;
import stocks2.core.PortlyApp;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.dividend.CashDividendRounding;
import stocks2.core.currency.Currency2;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.util.ActionLabels;

public abstract class DividendTransaction extends CorporateAction {

    /**
     * Final and set only in the constructors, so a copy keeps the type its target was constructed
     * with.
     */
    public final BondPaymentType paymentType;
    // The amount paid per share
    private BigDecimal rate;
    // When set, the amount is left unrounded and described per share
    private boolean perShare;
    /**
     * Date the holding is counted on. validate requires it to be on or before dateKey, which holds
     * the payment date.
     */
    public int exDate;

    /**
     * Lower-case noun such as "coupon payment", used in notes and descriptions; describe
     * capitalizes it in per-share mode.
     */
    private String label;

    public DividendTransaction(BondPaymentType paymentType,
                               boolean perShare,
                               stocks2.core.actions.CorporateAction template, BigDecimal shares,
                               BigDecimal rate, CashDividendRounding roundingMode,
                               String label, int exDate, int onDate) {
        super(template, shares);

        this.paymentType = paymentType;
        this.rate = rate;
        this.label = label;
        this.perShare = perShare;
        this.exDate = exDate;
        this.dateKey = onDate;

        // Example: a rate of 0.025 on 1000 shares gives 25.000 before any currency conversion or
        // rounding.
        BigDecimal calculatedAmount = rate.multiply(shares);

        // The consideration is in the underlying currency, unless it's cash, in which case we want the impact to be 1:1
        // i.e. cash is not adjusted with the exchange rate.
        if (!template.currency.isCash()) {
            calculatedAmount = calculatedAmount.multiply(template.currency.getExchangeRate());
            PortlyApp.getInstance().getModel().priceInfiller
                    .markPending(template.currency);
        }
        if (perShare) {
            consideration = calculatedAmount;
        } else {
            // The switch expression has no default, so it must name every rounding mode. A null
            // roundingMode throws here, but only when perShare is false.
            consideration = switch (roundingMode) {
                case AlwaysRoundDown -> Formats.roundTo(calculatedAmount, RoundingMode.DOWN);
                case AlwaysRoundUp -> Formats.roundTo(calculatedAmount, RoundingMode.UP);
                case NearestNumber -> Formats.roundTo(calculatedAmount, RoundingMode.HALF_UP);
            };
        }

        // The notes below format the total in this primary currency.
        currency = currency.getPrimary();
        notes = "Auto-generated " + label + ", calculated as "
                + ActionLabels.formatRate(rate, template.currency) + " * " + Formats.decimalFlexible.formatValue(shares) + " shares held as of "
                + Formats.formatDateTime(exDate, sequenceNo)
                + ", a total of ";
        // Per-share notes print the raw unrounded value after the currency short name. Otherwise
        // formatAmount formats the total for the payment date.
        if (perShare) {
            notes += currency.shortName + " " + Formats.decimalFlexible.formatValue(consideration);
        } else {
            notes += ActionLabels.formatAmount(consideration, currency, dateKey, sequenceNo);
        }
    }

    /**
     * For empty records that a copy or unpackField fills later. rate, exDate and consideration
     * stay unset, and perShare is false.
     */
    protected DividendTransaction(BondPaymentType paymentType, String label) {
        this.paymentType = paymentType;
        this.label = label;
        perShare = false;
    }

    /**
     * Label for the ex-date ledger leg; subclasses that return null leave that leg unlabelled. The
     * payment date is appended only when it differs from the ex-date.
     */
    protected String exDividendDescription() {
        if (perShare) {
            return "Ex-dividend date for " + security.shortName + " (" + label + " of "
                    + ActionLabels.formatRate(rate, template.currency) + " per share)";
        }
        return "Ex-dividend date for " + security.shortName + " (expecting " + label + " of "
                + ActionLabels.formatAmount(consideration, currency)
                + (exDate == dateKey ? "" : " on " + Formats.formatDateInt(dateKey))
                + ")";
    }

    @Override
    public void addTo(List entries) {
        stocks2.core.transaction.LedgerEntry paymentLeg = cashLeg();
        // The ex-date leg takes its sort position from exDate's index in the current timeline,
        // carries zero quantity and has the payment leg as its parent.
        var exDateLeg = new stocks2.core.transaction.LedgerEntry(this, exDate, Timeline.getCurrent().indexOf(exDate))
                .withAccount(account1, security).withQuantity(BigDecimal.ZERO).withParent(paymentLeg);
        // Its inflow is the payment's value as of exDate, with the sign reversed.
        exDateLeg.inflow = -valueOn(exDate, sequenceNo).doubleValue();
        exDateLeg.label = exDividendDescription();

        // The ex-date leg goes in before the payment leg; PrincipalRepayment.addTo takes
        // entries.getFirst() to be this leg.
        entries.add(exDateLeg);
        entries.add(paymentLeg);
    }

    @Override
    public boolean isSameAs(CorporateAction t) {
        // Two actions count as the same when their exDate and payment type match; rate and amount
        // are ignored. The argument must be a DividendTransaction, or the cast throws.
        var other = (DividendTransaction) t;
        return Objects.equals(this.exDate, other.exDate) &&
                Objects.equals(this.paymentType, other.paymentType);
    }

    @Override
    protected BigDecimal valueOn(int date, int time) {
        // In per-share mode the stored consideration is converted into the base currency for the
        // given date and time. Otherwise the inherited valuation applies.
        if (perShare) {
            return ActionLabels.formatAmount(consideration, currency, Currency2.baseCurrency, date, time);
        }
        return super.valueOn(date, time);
    }

    @Override
    protected String getSqlColumns() {
        // exDate and rate are appended after the inherited columns, and unpackField reads them
        // back in the same order.
        return super.getSqlColumns() + " " + NullableValues.formatInteger(exDate) + " "
                + NullableValues.formatDecimal(rate);
    }

    @Override
    protected void unpackField(int colno, Scanner p) {
        super.unpackField(colno, p);
        exDate = NullableValues.parseInteger(p.next());
        rate = NullableValues.parseDecimal(p.next());
    }

    @Override
    public String describe() {
        if (perShare) {
            return StringUtils.capitalize(label) + " of " + ActionLabels.formatRate(rate, template.currency) +
                    " per share was received from " + security.shortName;
        }
        return "Received " + label + " of " + ActionLabels.formatAmount(consideration.abs(), currency) + " from " + security.shortName;
    }

    public DividendTransaction copyFromBond(DbRecord d) {
        // Copies the corporate-action fields, then exDate, rate and label. The source must be a
        // DividendTransaction.
        super.copyFromCorporate(d);
        var copyFrom = (DividendTransaction) d;
        this.exDate = copyFrom.exDate;
        this.rate = copyFrom.rate;
        this.label = copyFrom.label;
        return this;
    }

    @Override
    public boolean isEquivalent(DbRecord s) {
        if (this == s) return true;
        if (s == null || getClass() != s.getClass()) return false;
        if (!super.isEquivalent(s)) return false;
        var that = (DividendTransaction) s;
        return Objects.equals(this.exDate, that.exDate) &&
                Objects.equals(this.rate, that.rate) &&
                Objects.equals(this.label, that.label)
                ;
    }

    @Override
    public void validate(CoreData store, DbRecord will) {
        super.validate(store, will);
        // An ex-date after the payment date is rejected; equal dates are allowed.
        if (exDate > dateKey) {
            throw new RuntimeException(Messages.get("ex divi date error"));
        }
    }

    /**
     * The ex-date leg and the descriptions are booked on the security, and the override editors
     * require one.
     */
    @Override
    public final boolean allowsSecurity() {
        return true;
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
    public void onChange(Subject h, DbRecord was) {
        // Every change is validated against the store, so an edit that moves exDate past dateKey
        // throws.
        validate((CoreData) h, was);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord s) {
        return copyFromBond(s);
    }
}
