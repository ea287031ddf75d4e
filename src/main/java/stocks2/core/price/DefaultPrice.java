package stocks2.core.price;

import app.warning.Warnings;
import stocks2.core.currency.Security;

// A price instance used whenever no other price can be found.
public final class DefaultPrice extends MarketPrice {
    // Initialises a default price instance.
    DefaultPrice(double value) {
        // Uses a fixed date and time and carries no warning.
        super(PriceType.DefaultUnitPrice, 101, 240000, value, null);
    }

    // Initialises a default price instance and reports a warning.
    DefaultPrice(Security security, double value) {
        // The warning names the value, the quote currency when one exists, and the security.
        // DefaultPrice is not a BasePrice, so it never takes part in conflict replacement.
        super(
            PriceType.DefaultUnitPrice,
            101,
            240000,
            value,
                Warnings.intern(
                    "Assuming a default price of "
                    + value
                    + (security.getQuoteCurrency() == null
                        ? ""
                        : " " + security.getQuoteCurrency().shortName)
                    + " for "
                    + security.shortName
                    + " since no suitable value was found"));
    }
}
