/*
 * Base price of type ImpliedIntradayPrice, built from a LocalDateTime or from an integer date and
 * HHMMSS time.
 */
package stocks2.core.price;

import app.format.DateUtil;
import app.format.TimeUtil;
import app.warning.Warnings;

import java.time.LocalDateTime;

// A price where the date and time are known.
public class TimedPrice extends BasePrice {
    /**
     * Converts the date to its integer key and the time to HHMMSS, then delegates.
     */
    TimedPrice(LocalDateTime when, double price, Warnings warning) {
        this(DateUtil.toDateInt(when.toLocalDate()),
             TimeUtil.toHhmmss(when.toLocalTime()),
             price, warning);
    }

    TimedPrice(int date, int time, double price, Warnings warnings) {
        super(PriceType.ImpliedIntradayPrice, date, time, price, warnings);
    }
}
