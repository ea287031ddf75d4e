/*
 * Records a network fee paid in crypto as a taxable disposal with zero fees. One constructor takes
 * the fee's value directly. The other prices the entry's quantity using the model's price infiller
 * at the entry's position and sequence number.
 */
package stocks2.core.trades;

import app.format.Formats;
import app.timeline.Timeline;
import stocks2.core.PortlyApp;
import stocks2.core.transaction.LedgerEntry;

public final class CryptoTransferFee extends Trade {

   /**
    * Used when the send transaction states the fee's value. The value is negated into gross, so a
    * fee worth 5 gives gross -5.
    */
   public CryptoTransferFee(final LedgerEntry txn, final double blockChainFee) {
      super(
         txn,
         txn.position,
         txn.instrument,
         txn.quantity,
         -blockChainFee,
         0d);
   }

   /**
    * Used when no fee value is given, so the fee is valued from a market quote for the entry.
    */
   public CryptoTransferFee(final LedgerEntry txn) {
      super(
         txn,
         txn.position,
         txn.instrument,
         txn.quantity,
         -disposalValue(txn),
         0d);
   }

   /**
    * Multiplies the absolute quantity by the quoted rate. For example, -0.002 units at a rate of
    * 30000 give 60, and the caller stores that as gross -60.
    */
   private static double disposalValue(final LedgerEntry txn) {

      // Entries whose sort order equals the timeline's out-of-range index get a value of 0, and no
      // quote is requested for them.
      if (txn.sortOrder == Timeline.outOfRangeIndex) {
         return 0d;
      }
      final double rate =
         PortlyApp
            .getInstance()
            .getModel()
            .priceInfiller
            .quoteAt(txn.instrument, txn.position, txn.sequenceNo)
            .value;

      return txn.quantity.abs().doubleValue() * rate;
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

   /**
    * Lets several fee disposals of one holding on one date be merged into an AggregateDisposal.
    */
   @Override
   public final boolean canAggregate() {
      return true;
   }

   @Override
   public final boolean isReportable() {
      return true;
   }

   @Override
   public final String title() {
      return "Crypto transfer fee (treated as a disposal, per CRYPTO22280)";
   }

   @Override
   public final String description() {
      return "Crypto transfer (paid a network fee of "
         + quantity.abs().toPlainString()
         + " " + holding.shortName
         + " worth " + Formats.NUMBER_FORMATTER.formatValue(gross)
         + ")";
   }
}
