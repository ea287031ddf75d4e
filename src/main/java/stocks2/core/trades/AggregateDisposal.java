/*
 * Represents several same-day disposals of one holding as a single taxable, reportable trade. The
 * totals are summed from the member trades by TradeGroup.
 */
package stocks2.core.trades;

import java.util.List;

import app.format.Formats;

public final class AggregateDisposal extends TradeGroup {

   public AggregateDisposal(final List<Trade> trades) {
      super(trades);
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
    * Returns false, so an aggregate is never merged a second time if its output is grouped again.
    */
   @Override
   public final boolean canAggregate() {
      return false;
   }

   @Override
   public final String title() {
      return "Aggregate Disposal";
   }

   @Override
   public final String description() {
      // The summed gross of disposals may be signed, so Math.abs keeps the reported worth
      // positive.
      return title()
         + " " + quantity.abs().toPlainString()
         + " " + holding.shortName
         + " worth " + Formats.NUMBER_FORMATTER.formatValue(Math.abs(gross))
         + " + " + Formats.NUMBER_FORMATTER.formatValue(fees)
         + " fees";
   }
}
