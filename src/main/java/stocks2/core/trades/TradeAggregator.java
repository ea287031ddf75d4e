/*
 * Orders trades by date and, within each date, collects them by holding and GroupKind. When the
 * date changes, the groups are flushed into a result list. At each flush, aggregatable groups of
 * more than one trade become a single AggregateAcquisition or AggregateDisposal, and all other
 * trades are passed through unchanged. The groups map and results list are shared state, reset on
 * each call.
 */
package stocks2.core.trades;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

import stocks2.core.currency.Security;

/**
 * Standardises handling of reportable capital events and aggregates them
 * for convenience where possible.
 */
public final class TradeAggregator {

   /**
    * Holds only the current date's trades. flushGroups empties it by replacing the map.
    */
   private Map<Pair<Security, GroupKind>, List<Trade>> groups = new HashMap<>();
   private List<Trade> results = new ArrayList<>();

   /**
    * Sorts the caller's list in place. List.sort is stable, so same-date trades keep their input
    * order inside each group.
    */
   public final List<Trade> groupTrades(final List<Trade> trades) {

      results = new ArrayList<>();

      // Order trades by date
      trades.sort(Comparator.comparing(x -> x.date));

      // -1 cannot equal a real YyyyMmDd date, so the first trade triggers a flush of an empty map.
      int currentDate = -1;

      for (final Trade trade : trades) {

         if (trade.date != currentDate) {
            flushGroups();
            currentDate = trade.date;
         }

         // Aggregatable trades are split by isDisposal, so any aggregatable trade that is not a
         // disposal goes to the acquisitions group. All trades that cannot be aggregated go to
         // EverythingElse.
         final GroupKind tradeType =
            trade.canAggregate() ? trade.isDisposal() ?
               GroupKind.DisposalsThatCanBeAggregated :
               GroupKind.AcquisitionsThatCanBeAggregated : GroupKind.EverythingElse;

         final Pair<Security, GroupKind> key = Pair.of(trade.holding, tradeType);
         final var group = groups.computeIfAbsent(key, (k) -> new ArrayList<>());
         group.add(trade);
      }

      // Emits the last date's groups, which the loop never flushes because no later date follows
      // them.
      flushGroups();

      return results;
   }

   // Populate list in correct order
   private void flushGroups() {

      List<Pair<Security, GroupKind>> keys = new ArrayList<>(groups.keySet());

      // Sorts only by kind, in GroupKind declaration order. Different holdings of the same kind
      // keep whatever order the HashMap gives.
      keys.sort(Comparator.comparing(k -> k.getRight().ordinal()));

      for (final var key : keys) {
         final var group = groups.get(key);

         if (key.getRight() == GroupKind.EverythingElse) {
            results.addAll(group);
         } else if (key.getRight() == GroupKind.DisposalsThatCanBeAggregated) {
            // A group of one is emitted as its own trade. Two or more, for example three same-day
            // sales of one holding, become one AggregateDisposal.
            if (group.size() == 1) {
               results.addAll(group);
            } else {
               results.add(new AggregateDisposal(group));
            }
         } else {
            if (group.size() == 1) {
               results.addAll(group);
            } else {
               results.add(new AggregateAcquisition(group));
            }
         }
      }

      groups = new HashMap<>();
   }
}
