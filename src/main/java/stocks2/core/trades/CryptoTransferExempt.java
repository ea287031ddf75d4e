package stocks2.core.trades;

import stocks2.core.transaction.LedgerEntry;

/**
 * Gives a tax-exempt crypto transfer its own title and description. All other behaviour comes from
 * TaxExemptTransfer.
 */
public final class CryptoTransferExempt extends TaxExemptTransfer {

   public CryptoTransferExempt(final LedgerEntry txn) {
      super(txn);
   }

   @Override
   public final String title() {
      return "Sent crypto to another person (tax exempt)";
   }

   @Override
   public final String description() {
      // The quantity is shown as its absolute value, since an outgoing transfer may carry a
      // negative quantity.
      return "Made tax-exempt crypto transfer of "
             + quantity.abs().toPlainString()
             + " " + holding.shortName
             + " to another person's wallet (no gain or loss incurred)";
   }
}
