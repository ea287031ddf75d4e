/*
 * Wraps a capital distribution ledger entry, copying the payload's large-cash flag and ratio. The
 * flag decides whether the trade counts as a disposal. The trade is never taxable or reportable
 * here.
 */
package stocks2.core.trades;

import app.format.Formats;
import stocks2.core.transaction.LedgerEntry;

public final class CapitalDistribution extends Trade {

   /**
    * True under the "large cash" treatment. Both isDisposal and title follow it.
    */
   private final boolean largeCash;

   public double ratio;

   public CapitalDistribution(final LedgerEntry txn) {
      super(txn);
      // The entry's transaction must be the bonds CapitalDistribution payload; any other type
      // throws ClassCastException.
      final stocks2.core.o.bonds.CapitalDistribution payload = (stocks2.core.o.bonds.CapitalDistribution) txn.transaction;
      largeCash = payload.large;
      ratio = payload.ratio;
   }

   @Override
   public final boolean isAcquisition() {
      return false;
   }

   @Override
   public final boolean isDisposal() {
      // Only a large-cash distribution is flagged as a disposal. A small one is reported as
      // neither acquisition nor disposal.
      return largeCash;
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
      return "Capital distribution ('"
             + (largeCash ? "large" : "small") + " cash' treatment)";
   }

   @Override
   public final String description() {
      return "Capital distribution from " + holding.shortName + " worth a total of " + Formats.NUMBER_FORMATTER.formatValue(gross);
   }
}
