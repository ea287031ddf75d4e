package stocks2.core.o.bonds;

import java.math.BigDecimal;
import java.util.List;

import app.format.Formats;
import stocks2.core.currency.Currency2;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.TransactionType;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.tax.treatment.DividendType;
import stocks2.util.ActionLabels;

/**
 * Income reported by a fund but not paid out: it moves no cash and no shares, and its amount
 * counts as income and as cost for capital gains.
 */
public final class NotionalDistribution extends CorporateAction {

    /**
     * The holding times the amount per share, in the base currency.
     */
    public BigDecimal notionalAmount;

    /**
     * The date the holding was counted on; the transaction itself falls on the payment date.
     */
    public int asOfDate;

    public DividendType dividendType;

    public NotionalDistribution(stocks2.core.distribution.dividend.NotionalDistribution template, BigDecimal shares) {
        super(template, shares);
        this.kind = TransactionType.NotionalDistribution;
        this.quantity = BigDecimal.ZERO;
        this.asOfDate = template.date;
        this.dateKey = template.getDateOverride();
        this.dividendType = template.incomeType;
        this.notionalAmount = Formats.roundToCurrency(ActionLabels.convert(
                template.amountPerShare.multiply(shares), template.currency, Currency2.baseCurrency,
                asOfDate, sequenceNo));
        this.currency = Currency2.baseCurrency;
    }

    /**
     * A single leg on the security that moves nothing; income and capital gains read the amount
     * from this transaction.
     */
    @Override
    public void addTo(List<LedgerEntry> entries) {
        entries.add(securityLeg());
    }

    @Override
    public String describe() {
        return "Notional distribution of " + ActionLabels.formatAmount(notionalAmount, Currency2.baseCurrency)
                + " from " + security.shortName + " (" + Formats.decimalFlexible.formatValue(quantityHeld) + " shares held on "
                + Formats.formatDateInt(asOfDate) + ")";
    }
}
