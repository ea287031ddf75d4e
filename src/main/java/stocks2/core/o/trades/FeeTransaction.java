/*
 * A one-off fee payment. It adds to the cash-only base a waived flag, stored as an extra SQL
 * column, that zeroes the fee's ledger inflow. Every copy path goes through copyFields, which
 * copies the inherited fields and then waived.
 */
package stocks2.core.o.trades;

import java.util.List;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.NullableValues;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.util.ActionLabels;

public final class FeeTransaction extends BaseTransaction {

    /**
     * New fees start waived, so their cash leg has zero inflow until the flag is cleared.
     */
    public boolean waived = true;

    public FeeTransaction() {
        kind = TransactionType.OneOffPayment;
    }

    @Override
    protected String getSqlColumns() {
        return super.getSqlColumns() + " " + NullableValues.formatBoolean(waived);
    }

    @Override
    protected void unpackField(int colno, Scanner p) {
        super.unpackField(colno, p);
        // Only the text "1" reads as true; any other value reads as false.
        waived = p.next().equals("1");
    }

    @Override
    public void addTo(List entries) {
        super.addTo(entries);
        // Takes the first entry to be the cash leg that super.addTo just added.
        if (waived) {
            ((stocks2.core.transaction.LedgerEntry) entries.getFirst()).inflow = 0;
        }
    }

    @Override
    public String describe() {
        // Built from the absolute value of the fee field, not from amount or consideration.
        return "Paid a fee of " + ActionLabels.formatAmount(fee.abs(), currency);
    }

    @Override
    public Transaction2 copyFrom(DbRecord p) {
        return copyFields(p);
    }

    private FeeTransaction copyFields(DbRecord copyFromRecord) {
        // Copies the inherited fields. The source must be a FeeTransaction for the cast below.
        super.copyFrom(copyFromRecord);
        this.waived = ((FeeTransaction) copyFromRecord).waived;
        return this;
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord copyFromRecord) {
        return copyFields(copyFromRecord);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord s) {
        return copyFields(s);
    }

    @Override
    public SessionTransaction getEntity() {
        return new FeeTransaction().copyFields(this);
    }
}
