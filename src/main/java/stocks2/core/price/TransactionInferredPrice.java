package stocks2.core.price;

import app.format.DateUtil;
import app.format.Formats;
import app.format.StockMath;
import app.format.TimeUtil;
import app.warning.Warnings;
import stocks2.core.currency.Currency2;
import stocks2.core.transaction.Transaction;
import stocks2.util.ActionLabels;

import java.time.LocalDateTime;

// A price inferred from a transaction where the price was not explicitly supplied.
public final class TransactionInferredPrice extends TimedPrice {
    // The originator transaction.
    private final Transaction transaction;

    // Initialises an implied price.
    public TransactionInferredPrice(Transaction transaction, Currency2 convertTo) {
        // The unit price is the gross value divided by the cost, taken as absolute so buys and
        // sells both give a positive price. A gross value of -500 with a cost of 100 gives 5.0. A
        // zero cost gives infinity or NaN. The value is converted from getCurrency() into convertTo
        // at the transaction's date and time.
        super(
            dateTimeOf(transaction),
            ActionLabels.convert(
                Math.abs(StockMath.toDouble(transaction.getGrossValue())
                    / StockMath.toDouble(transaction.getCost())),
                transaction.getCurrency(),
                convertTo,
                DateUtil.toDateInt(dateTimeOf(transaction).toLocalDate()),
                    TimeUtil.toHhmmss(dateTimeOf(transaction).toLocalTime())),
                Warnings.intern(
                    "Price of "
                            + transaction.getInstrument().shortName
                            + " was inferred from a "
                            + transaction.kind.name()
                            + " transaction in "
                            + ActionLabels.pofoName(transaction.groupId)
                            + " at " + Formats.formatDateTime(transaction.dateKey, transaction.sequenceNo)));

        this.transaction = transaction;
    }

    // Gets the date and time of a transaction.
    private static LocalDateTime dateTimeOf(Transaction txn) {
        // The sequence number is used as the time of day.
        return TimeUtil.toDateTime(txn.dateKey, txn.sequenceNo);
    }

    @Override
    public final int getAdjustmentFactor() {
        // The bare record ID is the priority, so among conflicting transaction prices the higher
        // ID wins. Distribution-inferred and close prices outrank all of these.
        return transaction.recordId;
    }
}
