/*
 * Crypto sent out as a payment, with an optional fee burnt in units of the security. The inherited
 * payment legs are booked first. A non-zero fee then adds a burn leg that removes the fee units
 * with zero inflow and attaches the fee's base-currency value. feeUnits is stored as an extra SQL
 * column and copied through copyFrom_, which every copy path uses; feeValue is only computed in
 * addTo.
 */
package stocks2.core.o.trades.crypto;

import java.math.BigDecimal;
import java.util.List;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.Formats;
import app.format.NullableValues;
import app.format.StockMath;
import stocks2.core.currency.Currency2;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionSubtype;
import stocks2.core.transaction.TransactionType;
import stocks2.core.o.trades.AbstractPayment;
import stocks2.util.ActionLabels;

public final class SendCryptoTransaction extends AbstractPayment {
    // Units of the security burnt as the transfer fee
    public BigDecimal feeUnits;

    // The value of the fee in the base currency
    public BigDecimal feeValue;

    public SendCryptoTransaction() {
        // Starting at zero means no fee leg is booked unless feeUnits is set. feeValue stays null
        // until addTo sees a fee.
        feeUnits = BigDecimal.ZERO;
        kind = TransactionType.SendCrypto;
    }

    @Override
    protected String getSqlColumns() {
        return super.getSqlColumns() + " " + NullableValues.formatDecimal(feeUnits);
    }

    @Override
    protected void unpackField(int colno, Scanner p) {
        super.unpackField(colno, p);
        // Read after the inherited columns, in the order getSqlColumns writes them.
        feeUnits = NullableValues.parseDecimal(p.next());
    }

    @Override
    public void addTo(List entries) {
        super.addTo(entries);

        if (!StockMath.isZero(feeUnits)) {
            // The fee leg reuses the sort order of the first entry in the list once super.addTo
            // has run. Its quantity is the negated fee.
            var leg = new stocks2.core.transaction.LedgerEntry(this, dateKey, ((stocks2.core.transaction.LedgerEntry) entries.getFirst()).sortOrder)
                    .withAccount(account1, security).withQuantity(feeUnits.negate());
            leg.inflow = 0.0D;

            // The fee value is rate times feeUnits made positive, converted from the record's
            // currency to base at this date and sequence, then rounded. For example, a rate of
            // 2000 and 0.001 units give 2.000 before conversion.
            feeValue = Formats.roundToCurrency(ActionLabels.formatAmount(rate.multiply(feeUnits).abs(), currency, Currency2.baseCurrency, dateKey, sequenceNo));

            leg.attachment = feeValue;
            leg.subtype = TransactionSubtype.BurnFee;
            leg.label = "Paid a transfer fee of " + feeUnits.abs().toPlainString() + " units of " + security.shortName;
            entries.add(leg);
        }
    }

    @Override
    public String describe() {
        return "Sent " + quantity.abs().toPlainString() + " " + security.shortName;
    }

    @Override
    public AbstractPayment copyFields(DbRecord p) {
        return copyFrom_(p);
    }

    /**
     * Copies the inherited payment fields and then feeUnits; feeValue is not copied and is
     * recomputed by addTo. The source must be a SendCryptoTransaction.
     */
    private SendCryptoTransaction copyFrom_(DbRecord p) {
        super.copyFields(p);
        feeUnits = ((SendCryptoTransaction) p).feeUnits;
        return this;
    }

    @Override
    public Transaction2 copyFrom(DbRecord copyFrom) {
        return copyFrom_(copyFrom);
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord copyFrom) {
        return copyFrom_(copyFrom);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord s) {
        return copyFrom_(s);
    }

    @Override
    public SessionTransaction getEntity() {
        return new SendCryptoTransaction().copyFrom_(this);
    }
}
