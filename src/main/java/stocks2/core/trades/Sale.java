/*
 * A disposal trade that is taxable, reportable and aggregatable. It is built from a ledger entry
 * or from explicit values, and subclasses may change its title and description.
 */
package stocks2.core.trades;

import java.math.BigDecimal;

import app.format.Formats;
import stocks2.core.transaction.LedgerEntry;

public class Sale extends Trade {

   public Sale(final LedgerEntry txn) {
      super(txn);
   }

   /**
    * Builds a sale with no ledger entry, so entry is null. qty is negated, so a positive 10 is
    * stored as -10.
    */
   public Sale(final int date, final stocks2.core.currency.Security holding, final BigDecimal qty, final double gross, final double fees) {
      super(null, date, holding, qty.negate(), gross, fees);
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
    * Lets several sales of one holding on one date be merged by TradeAggregator into an
    * AggregateDisposal.
    */
   @Override
   public final boolean canAggregate() {
      return true;
   }
   
   /**
    * Not final, so that subclasses such as HypotheticalSale can override title and description.
    */
   @Override
   public String title() {
      return "Sell";
   }

   @Override
   public String description() {
      // Absolute quantity and gross keep the text positive, whatever sign the stored values carry.
      return title()
         + " " + quantity.abs().toPlainString()
         + " " + holding.shortName
         + " worth " + Formats.NUMBER_FORMATTER.formatValue(Math.abs(gross))
         + " + " + Formats.NUMBER_FORMATTER.formatValue(fees)
         + " fees";
   }
}
