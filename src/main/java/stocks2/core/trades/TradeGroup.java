/*
 * Base for trades built from a list of other trades. Totals are summed by the Trade list
 * constructor, and the member list is kept as items.
 */
package stocks2.core.trades;

import java.util.List;

public abstract class TradeGroup extends Trade {

   public final List<Trade> items;

   public TradeGroup(final List<Trade> items) {
      super(items);
      // Keeps the caller's list itself rather than a copy.
      this.items = items;
   }
}
