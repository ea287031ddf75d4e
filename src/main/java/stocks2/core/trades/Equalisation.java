/*
 * Records an equalisation adjustment from a holding as a non-taxable, non-reportable trade. Its
 * gross is the payload's converted amount, and its date comes from the payload rather than the
 * ledger position.
 */
package stocks2.core.trades;

import app.format.Formats;
import stocks2.core.transaction.LedgerEntry;

public final class Equalisation extends Trade {

   public Equalisation(final LedgerEntry txn) {
      super(txn);
      final stocks2.core.o.trades.Equalisation payload = (stocks2.core.o.trades.Equalisation) txn.transaction;
      // Replaces the gross computed by the base constructor from inflow and net flow.
      gross = payload.convertedAmount.doubleValue();
      // The trade date is the reference's int value when a reference is present, otherwise the
      // payload's dateKey. Either one becomes the YyyyMmDd date used for grouping and notes.
      date = payload.reference == null ? payload.dateKey : payload.reference.intValue();
   }

   @Override
   public final boolean isAcquisition() {
      return false;
   }

   @Override
   public final boolean isDisposal() {
      return false;
   }

   @Override
   public final boolean isTaxable() {
      return false;
   }

   @Override
   public final boolean isReportable() {
      return false;
   }

   @Override
   public final String title() {
      return "Equalisation adjustment";
   }

   @Override
   public final String description() {
      return "Equalisation adjustment from " + holding.shortName + " worth a total of " + Formats.NUMBER_FORMATTER.formatValue(gross);
   }
}
