package stocks2.core.price;

import java.util.Comparator;
import java.util.Objects;

import app.format.Formats;
import app.measure.WarnedValue;
import app.warning.Warnings;

/**
 * A market price is a single point in a security's price history
 */
public class MarketPrice {
    /**
     * How we obtained this price
     */
    final PriceType type;
    /**
     * Date is YYYYMMDD and time is HHMMSS. A time of 240000 marks an end-of-day price, which is
     * later than any real time such as 235959.
     */
    final int date, time;
    double price;
    Warnings warning;
    
    /**
     * Instantiates a new MarketPrice with the given details
     * @param type     The source of this price.
     * @param date     The date of this price, YYYYMMDD format.
     * @param time     The time of this price, HHMMSS format.
     * @param price    The security's price at the given time.
     * @param warning  Warnings to attach to this price, or null.
     */
    MarketPrice(PriceType type, int date, int time, double price, Warnings warning) {
        this.type = type;
        this.date = date;
        this.time = time;
        this.price = price;
        this.warning = warning;
    }

    /**
     * Instantiates a new end-of-day price by copying an existing MarketPrice.
     * @param from  The MarketPrice to copy from. Must not be null.
     * @param date  An YYYYMMDD datestamp for the new MarketPrice.
     */
    MarketPrice(MarketPrice from, int date, Warnings warning) {
        // The copy is always stamped 240000, so it becomes the end-of-day price for the new date
        // and keeps the source's type and price.
        this(from.type, date, 240000, from.price, warning);
    }

    /**
     * Tests for another Object to be "equal to" this one.
     * @return true if and only if the given Object is a MarketPrice whose fields equal this one.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        MarketPrice that = ((MarketPrice) o);
        return type == that.type &&
                date == that.date &&
                time == that.time &&
                price == that.price &&
                Objects.equals(warning, that.warning);
    }

    /**
     * Returns a hash code value for this MarketPrice.
     */
    @Override
    public int hashCode() {
        // The warning is left out of the hash. Objects that are equal still hash alike, because
        // equals also requires equal warnings.
        return Objects.hash(type, date, time, price);
    }

    /**
     * Gets the YYYYMMDD datestamp of this MarketPrice, as an int.
     */
    public final int getDate() {
        return date;
    }

    /**
     * Gets the HHMMSS time of this MarketPrice, as an int.
     */
    public final int getTime() {
        return time;
    }

    /**
     * Gets the price of this MarketPrice.
     */
    public final double getPrice() {
        return price;
    }

    public final PriceType getType() {
        return type;
    }

    /**
     * Gets this MarketPrice as a String, for debugging.
     */
    @Override
    public String toString() {
        // A time of 240000 is shown as "EOD" rather than as a clock time.
        return getClass().getSimpleName() + "(" + Formats.formatDateInt(date) + ", " + (time == 240000 ? "EOD" : Formats.formatTime(time)) + ", " + price + (warning == null ? " " : " (with warning)") + ")";
    }

    /**
     * Wraps this price value and its warning as a quote and returns it.
     */
    public final WarnedValue toQuote() {
        return new WarnedValue(price, warning);
    }

    // sorting
    private static Comparator<MarketPrice> BY_DATE = Comparator.comparingInt(p -> p.date);
    private static Comparator<MarketPrice> BY_TIME = Comparator.comparingInt(p -> p.time);
    /**
     * Sorts by date, then by time, so an end-of-day price (240000) comes after every intraday
     * price on the same date.
     */
    public static final Comparator<MarketPrice> ORDER = BY_DATE.thenComparing(BY_TIME);
}
