/*
 * A security transfer between account1 and account2, with an optional fee paid in units of the
 * security. addTo books a pair of legs with opposite quantities on the same date and sort order,
 * plus a burn leg when the fee is non-zero. Validation, run on every change, adds to the base
 * rules that both accounts have the same type. The fee units travel as an extra SQL column and
 * through copyFields, which every copy path uses.
 */
package stocks2.core.o.trades;

import java.math.BigDecimal;
import java.util.List;
import java.util.Scanner;

import app.db.DbRecord;
import app.db.Subject;
import app.format.NullableValues;
import app.format.StockMath;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionSubtype;
import stocks2.core.transaction.TransactionType;

public class TransferTransaction extends TransferBase {

    /**
     * Units of the security taken as the fee from account2; zero means no fee leg is booked.
     */
    public BigDecimal feeUnits;

    public TransferTransaction() {
        feeUnits = BigDecimal.ZERO;
        kind = TransactionType.SecurityTransfer;
        quantity = BigDecimal.ZERO;
        // Transfers carry no consideration, and getAmount reports null.
        consideration = null;
    }

    @Override
    public Double getAmount() {
        return null;
    }

    @Override
    public void addTo(List entries) {
        // This first leg is labelled as received from account2. The second leg, on account2, is
        // labelled as transferred to account1, with the opposite quantity and inflow.
        var sourceLeg = securityLeg().withInflow(security, quantity);
        // Shares the first leg's date, sortOrder and instrument. Its quantity is negated, so a
        // quantity of 10 gives -10 here.
        var destinationLeg = new stocks2.core.transaction.LedgerEntry(this, dateKey, sourceLeg.sortOrder).
                withAccount(account2, sourceLeg.instrument)
                .withQuantity(quantity.negate());
        destinationLeg.inflow = -sourceLeg.inflow;
        sourceLeg.label = "Received " + quantity.abs().toPlainString() + " units of " + security.shortName
                + " from " + account2.name;
        destinationLeg.label = "Transferred " + quantity.abs().toPlainString() + " units of " + security.shortName
                + " to " + account1.name;

        entries.add(sourceLeg);
        entries.add(destinationLeg);

        // A fee of 0.5 units gives a leg with quantity -0.5 on account2 and zero inflow.
        if (!StockMath.isZero(feeUnits)) {
            // The fee is recorded as a burn
            var feeLeg = new stocks2.core.transaction.LedgerEntry(this, dateKey, sourceLeg.sortOrder)
                    .withAccount(account2, sourceLeg.instrument)
                    .withQuantity(feeUnits.negate());
            feeLeg.inflow = 0.0D;
            feeLeg.subtype = TransactionSubtype.BurnFee;
            feeLeg.label = "Paid a transfer fee of " + feeUnits.abs().toPlainString() + " units of " + security.shortName;
            entries.add(feeLeg);
        }
    }

    @Override
    public void validate(CoreData store, DbRecord will) {
        super.validate(store, will);

        // Runs after the base check for distinct accounts, so the same-account error is reported
        // first.
        if (account2.type != account1.type) {
            throw new RuntimeException("Can't transfer between accounts of different types !");
        }
    }

    @Override
    public void onChange(Subject h, DbRecord was) {
        validate((CoreData) h, was);
    }

    @Override
    protected String getSqlColumns() {
        return super.getSqlColumns() + " " + NullableValues.formatDecimal(feeUnits);
    }

    @Override
    protected void unpackField(int colno, Scanner p) {
        super.unpackField(colno, p);
        // feeUnits is the last column, read after the superclass fields, in the same order
        // getSqlColumns writes them.
        feeUnits = NullableValues.parseDecimal(p.next());
    }

    @Override
    public String describe() {
        return "Transferred " + quantity.abs().toPlainString() + " units of " + security.shortName;
    }

    @Override
    public Transaction2 copyFrom(DbRecord p) {
        return copyFields(p);
    }

    /**
     * Copies the inherited fields and then feeUnits. The source must be a TransferTransaction, and
     * a CryptoTransferTransaction qualifies.
     */
    private TransferTransaction copyFields(DbRecord copyFrom) {
        super.copyFrom(copyFrom);
        this.feeUnits = ((TransferTransaction) copyFrom).feeUnits;
        return this;
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord copyFrom) {
        return copyFields(copyFrom);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord s) {
        return copyFields(s);
    }

    @Override
    public SessionTransaction getEntity() {
        return new TransferTransaction().copyFields(this);
    }
}
