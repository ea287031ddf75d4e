/*
 * Gives an exempt gift its title and a description that shows the absolute quantity given away.
 * Everything else comes from TaxExemptTransfer.
 */
package stocks2.core.trades;

import stocks2.core.transaction.LedgerEntry;

public final class GiftExempt extends TaxExemptTransfer {

   public GiftExempt(final LedgerEntry txn) {
      super(txn);
   }

   @Override
   public final String title() {
      return "Gave gift/donation (tax exempt)";
   }

   @Override
   public final String description() {
      return "Gave tax-exempt gift of " + quantity.abs().toPlainString() + " " + holding.shortName + " (no gain or loss incurred)";
   }
}
