/*
 * Subclasses supply the raw figures (gross value, inflow, outflow, currency), and this base class
 * converts them into the base currency at its dateKey and sequenceNo, then derives totals, a sort
 * key and ledger entries from them. getItems gathers entries through the subclass's addTo into a
 * new list on every call. dateIndex holds a sentinel until refreshDateIndex looks dateKey up on
 * the current timeline.
 */
package stocks2.core.transaction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.format.Formats;
import app.format.StockMath;
import app.timeline.Timeline;
import stocks2.core.accounts.Account;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.tags.Tag;
import stocks2.util.ActionLabels;

/**
 * Represents an abstract transaction - either a trade, or a payment, or a system generated event
 */
public abstract class Transaction extends SessionTransaction {

    public TransactionType kind;

    public int dateKey;

    /**
     * If multiple transactions on the same date, this is used to sort
     */
    public int sequenceNo;

    public int rowIndex;

    public int groupId;

    /**
     * Sentinel value until refreshDateIndex() is called
     */
    protected int dateIndex = -987654321;

    /**
     * Optional notes
     */
    public String notes = "";

    protected Transaction(String auditData) {
        super(auditData);
    }

    @Override
    public final void onLoad(CoreData coreData) {

        // A negative recordId makes onLoad throw; the message treats such records as system
        // generated.
        if (recordId < 0) {
            throw new RuntimeException(
                    "This transaction cannot be deleted manually because it is system generated");
        }
    }

    public final double getNetFlow() {
        // Inflow and outflow are added together in the transaction's own currency, and the sum is
        // converted once at this date and sequence.
        double nativeFlow = StockMath.toDouble(getInflow()) + StockMath.toDouble(getOutflow());
        return ActionLabels.convert(nativeFlow, getCurrency(), Currency2.baseCurrency,
                dateKey, sequenceNo);
    }

    public abstract String describe();

    /**
     * The details string. Defaults to blank
     */
    public String getDetails() {
        return "";
    }

    public abstract void copyFrom(Transaction copy);

    protected abstract void addTo(List<LedgerEntry> items);

    public final List getItems() {
        List out = new ArrayList<>();
        addTo(out);
        return out;
    }

    public abstract boolean isApplicableTo(Security security);

    public abstract Security getInstrument();

    public abstract BigDecimal getCost();

    public abstract Account getFromAccount();

    public abstract Account getToAccount();

    public abstract Tag getBucket();

    public abstract BigDecimal getGrossValue();

    /**
     * Gross value converted to the base currency
     */
    public BigDecimal getConvertedValue() {
        return convert(getGrossValue());
    }

    public abstract BigDecimal getInflow();

    public abstract BigDecimal getOutflow();

    public BigDecimal getTotal() {
        // Converted gross value minus converted inflow minus converted outflow, e.g. 100 - 10 - 5
        // gives 85.
        return StockMath.sum(getConvertedValue(), StockMath.negate(getConvertedInflow()),
                StockMath.negate(getConvertedOutflow()));
    }

    public BigDecimal getConvertedOutflow() {
        return convert(getOutflow());
    }

    public BigDecimal getConvertedInflow() {
        return convert(getInflow());
    }

    public abstract Double getAmount();

    public abstract Currency2 getCurrency();

    /**
     * Null when either the value or the currency is null. Conversion goes through double, then
     * rounds to currency precision.
     */
    private BigDecimal convert(BigDecimal value) {
        if (value == null || getCurrency() == null) {
            return null;
        }
        double converted = ActionLabels.convert(value.doubleValue(),
                getCurrency(), Currency2.baseCurrency, dateKey, sequenceNo);
        // new BigDecimal(double) keeps the full binary expansion of the double, so rounding to
        // currency precision is needed to get a usable amount.
        return Formats.roundToCurrency(new BigDecimal(converted));
    }

    public int getDateKey() {
        return dateKey;
    }

    public long getSortValue() {
        // The cast to long comes before the multiply, so a large dateKey cannot overflow int. For
        // example, dateKey 20 and sequenceNo 3 give 20000003. Ordering by this value matches
        // date-then-sequence only while sequenceNo stays between 0 and 999999.
        return (long) dateKey * 1000000L + sequenceNo;
    }

    public final int getDateIndex() {
        return dateIndex;
    }

    public final void refreshDateIndex() {
        // Must be called again whenever dateKey or the current timeline changes; until then
        // getDateIndex returns the sentinel or a stale index.
        dateIndex = Timeline.getCurrent().indexOf(dateKey);
    }
}
