/*
 * A sale built without a ledger entry, valued at market, for a given date, holding, quantity and
 * gross.
 */
package stocks2.core.trades;

import java.math.BigDecimal;

import app.format.Formats;

public final class HypotheticalSale extends Sale {

   public HypotheticalSale(final int date, final stocks2.core.currency.Security holding, final BigDecimal qty, final double gross, final double fees) {
      // The Sale constructor negates qty, so callers pass a positive quantity. The fee recorded is
      // always 0d.
      super(date, holding, qty, gross, 0d);
   }

   @Override
   public final String title() {
      return "Hypothetical sale";
   }

   @Override
   public final String description() {
      // Because no fee is recorded, the text shows only the market worth and no fees part.
      return title() + " of " + quantity.abs().toPlainString() + " " + holding.shortName + " at market, worth " + Formats.NUMBER_FORMATTER.formatValue(gross);
   }
}
