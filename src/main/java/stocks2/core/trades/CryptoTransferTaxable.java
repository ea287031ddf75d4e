/*
 * Turns a taxable crypto send into a disposal. Gross and fees are replaced with the payload's tax
 * amount and fee, and the quantity is kept from the ledger entry. The trade is flagged as taxable,
 * reportable and aggregatable.
 */
package stocks2.core.trades;

import app.format.Formats;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.o.trades.crypto.SendCryptoTransaction;

public final class CryptoTransferTaxable extends Trade {

   public CryptoTransferTaxable(final LedgerEntry txn) {
      super(txn);
      // The entry's transaction must be a SendCryptoTransaction, or the cast throws.
      final SendCryptoTransaction payload = (SendCryptoTransaction) txn.transaction;
      // These overwrite the gross and fees set by the base constructor. Gross is the negated tax
      // amount, so a tax amount of 200 gives -200.
      gross = -payload.taxAmount.doubleValue();
      fees = payload.fee.doubleValue();
   }

   @Override
   public final boolean isAcquisition() {
      return false;
   }

   @Override
   public final boolean isDisposal() {
      return true;
   }

   @Override
   public final boolean isTaxable() {
      return true;
   }

   @Override
   public final boolean isReportable() {
      return true;
   }

   /**
    * True, so same-day taxable sends of one holding can be merged into an AggregateDisposal.
    */
   @Override
   public final boolean canAggregate() {
      return true;
   }

   @Override
   public final String title() {
      return "Send crypto (taxable)";
   }

   @Override
   public final String description() {
      // Math.abs undoes the negation applied in the constructor, so the shown value is the
      // positive tax amount.
      return "Made a taxable crypto transfer of "
             + quantity.abs().toPlainString()
             + " " + holding.shortName
             + " valued at "
             + Formats.NUMBER_FORMATTER.formatValue(Math.abs(gross));
   }
}
