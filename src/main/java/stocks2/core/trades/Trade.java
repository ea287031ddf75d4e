/*
 * Models one capital event for a holding: its date, quantity, value, cost basis, signed gross and
 * fees. Subclasses answer whether the event is an acquisition, disposal, taxable, reportable or
 * aggregatable, and supply its text. Trades are built from a ledger entry, from explicit values,
 * or by summing a list into an aggregate. Matches against other trades are collected in children.
 */
package stocks2.core.trades;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.format.DateUtil;
import app.format.Formats;
import stocks2.core.capitalgains.TradeMatch;
import stocks2.core.currency.Security;
import stocks2.core.transaction.LedgerEntry;

/**
 * Represents a discrete transaction with tax implications.
 */
public abstract class Trade {

   /**
    * Shown in toString. Nothing in this class assigns it, so it stays 0 until set from outside.
    */
   public int tradeNumber;

   //YyyyMmDd format!
   public int date;

   public final Security holding;

   /**
    * All three start as the same quantity. TradeFactory later adjusts value and quantity for
    * corporate actions, and costBasis is left as built.
    */
   public BigDecimal value, quantity, costBasis;

   //Signed gross value of the trade (excluding fees)
   public double gross;

   /**
    * Positive or zero in the subclasses shown. Aggregates sum it across members.
    */
   public double fees;

   public Trade(final LedgerEntry csTxn) {
      // Gross is the entry's inflow minus its net flow, and fees are the net flow. For example, an
      // inflow of 1000 with a net flow of 10 gives gross 990 and fees 10.
      this(csTxn, csTxn.position, csTxn.instrument, csTxn.quantity, csTxn.inflow - csTxn.transaction.getNetFlow(), csTxn.transaction.getNetFlow());
   }

   public Trade(
      final LedgerEntry entry,
      final int date,
      final Security holding,
      final BigDecimal quantity,
      final double gross,
      final double fees) {

      this.entry = entry;
      this.date = date;
      this.holding = holding;
      // The same BigDecimal instance is shared by value, quantity and costBasis. BigDecimal is
      // immutable, so later reassignment of one field does not affect the others.
      value = quantity;
      this.quantity = quantity;
      costBasis = quantity;

      this.gross = gross;
      this.fees = fees;
   }

   /**
    * Null for trades built without a ledger entry, such as those from the explicit-value Sale
    * constructor.
    */
   public final LedgerEntry entry;

   /**
    * Starts empty and is never filled here.
    */
   public final List<TradeMatch> children = new ArrayList<>();

   /** Used to create composite trades i.e. aggregates */
   Trade(final List<Trade> collection) {

      // The list must not be empty, since getFirst throws on an empty list. The entry, date and
      // holding are taken from the first member, as all members are expected to share them.
      entry = collection.getFirst().entry;
      date = collection.getFirst().date;
      holding = collection.getFirst().holding;
      value = quantity = costBasis = BigDecimal.ZERO;
      gross = fees = 0d;

      // Each amount is summed from zero. Two sales of 5 and 3 give quantity 8, and their gross and
      // fees add up the same way.
      for (final Trade item : collection) {
         value = value.add(item.value);
         quantity = quantity.add(item.quantity);
         costBasis = costBasis.add(item.costBasis);
         gross += item.gross;
         fees += item.fees;
      }
   }

   @Override
   public final String toString() {
      return "[Trade #" + tradeNumber + "] " + Formats.formatDateInt(date) + ": " + description();
   }

   public final String notes() {

      String notes = "";

      // A null holding just leaves out the treatment label.
      if (holding != null) {
         notes += holding.cgtTreatment.label;
      }

      // Only trades in the 2024 tax year get a note saying whether they fall before or on/after a
      // fixed cut-off date. The separator is added only when a label is already present.
      if (DateUtil.taxYearOf(date) == 2024) {
         if (!notes.isEmpty()) {
            notes += " / ";
         }
         notes += date < 20241030 ?
            "disposals prior to Oct 30th" : "disposals on or after Oct 30th";
      }

      return notes;
   }

   /**
    * Uses compareTo, so zero at any scale (0, 0.00) counts as zero.
    */
   public final boolean isZeroValue() {
      return value.compareTo(BigDecimal.ZERO) == 0;
   }

   /** Whether this trade is an acquisition */
   public abstract boolean isAcquisition();

   /** Whether this trade is a disposal */
   public abstract boolean isDisposal();

   /**
    * Whether a capital gain or loss should be recognised
    */
   public abstract boolean isTaxable();

   /**
    * Is this trade reportable
    */
   public abstract boolean isReportable();

   /** Whether this type of trade can be aggregated with others on the same date */
   public boolean canAggregate() {
      return false;
   }

   public boolean isExempt() {
      return false;
   }

   public abstract String title();

   public String description() {
      return title() +
             " " + quantity.toPlainString() +
             " " + holding.shortName +
             " worth " + Formats.NUMBER_FORMATTER.formatValue(gross) +
             " + " + Formats.NUMBER_FORMATTER.formatValue(fees) +
             " fees";
   }

}
