package stocks2.core.income;

import app.format.Formats;
import app.measure.WarnedValue;
import app.warning.Warnings;
import java.util.Comparator;
import java.util.List;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.transaction.LedgerEntry;
import stocks2.util.ActionLabels;

/**
 * Wraps a list of income transactions.
 */
public final class IncomeDetail extends WarnedValue {
    private static final Comparator<LedgerEntry> byPeriodOrder = Comparator.comparingInt(entry -> entry.position);
    public final List<LedgerEntry> entries;

    public IncomeDetail(List<LedgerEntry> entries, double value) {
        super(value, buildDetails(entries));
        this.entries = entries;
    }

    /**
     * An empty list gives no details. The passed list is sorted in place, so the entries field
     * ends up in period order too.
     */
    private static Warnings buildDetails(List<LedgerEntry> entries) {
        if (entries.isEmpty()) return null;
        // List the entries in period order, at most 20 of them
        entries.sort(byPeriodOrder);
        StringBuilder details = new StringBuilder();
        int counter = 1;
        for (LedgerEntry entry: entries) {
            String label = entry.getLabel().replace("Received", "Rec'd");
            details.append(Formats.formatDateInt(entry.position)).append(" ").append(label);
            String amount = ActionLabels.formatAmount(entry.inflow, PrimaryCurrency.baseCurrency);
            // The amount is added only when the label does not already show it.
            if (!label.contains(amount))
                details.append(" [").append(amount).append("]");
            details.append("\n");
            // The counter starts at 1, so after the 20th line, if more entries remain, the note is
            // added and they are left out.
            if (++counter > 20 && entries.size() > 20) {
                details.append("(Only showing 20 items to save space)\n");
                break;
            }
        }
        return Warnings.intern(details.toString());
    }
}
