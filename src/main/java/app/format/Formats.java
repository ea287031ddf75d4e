/*
 * Holds the shared number formatters and the date and time helpers used for display, plus rounding
 * helpers that take their scale from those formatters. Most formatters are built once when the
 * class loads, through percentFormat or decimalFormat, or from a locale currency instance whose
 * fraction digits a static block then adjusts. Dates arrive as yyyyMMdd ints, times as HHmmss ints
 * and date-times as one long joining the two, and each is split by repeated % 100 and division
 * before formatYmd or formatTime pads the parts. A null or -1 date prints as "----".
 */
package app.format;

import app.timeline.Timeline;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Currency;
import java.util.Locale;

/**
 * Common number and date formatters.
 */
public final class Formats {

    /**
     * With the multiplier set to 1, a value of 12.5 prints as "12.50%" and not "1250.00%".
     */
    public static final NumberFormatConverter percentTwoDp = percentFormat(2, 2);

    public static final NumberFormatConverter percentFlexible = percentFormat(0, 6);

    public static final NumberFormatConverter percentOneToSix = percentFormat(1, 6);

    public static final NumberFormatConverter decimalTwo = decimalFormat(2, 2);

    public static final NumberFormatConverter decimalFour = decimalFormat(4, 4);

    public static final NumberFormatConverter decimalFlexible = decimalFormat(0, 6);

    public static final NumberFormatConverter decimalUpTo999 = decimalFormat(0, 999);

    /**
     * The locale's plain number format, which prints up to 3 decimals
     */
    public static final NumberFormatConverter NUMBER_FORMATTER = new NumberFormatConverter(NumberFormat.getNumberInstance());

    /**
     * Symbol of the default locale's currency. Currency.getInstance throws
     * IllegalArgumentException when the locale has no supported country, so class loading fails in
     * that case.
     */
    public static final String currencySymbol;

    static {
        Currency currency = Currency.getInstance(Locale.getDefault());
        currencySymbol = currency.getSymbol();
    }

    /**
     * Default currency format of the locale
     */
    public static final NumberFormatConverter currency = new NumberFormatConverter(NumberFormat.getCurrencyInstance());

    /**
     * No decimal places
     */
    public static final NumberFormatConverter currencyWhole = new NumberFormatConverter(NumberFormat.getCurrencyInstance());
    static {
        // With no fraction digits, 1234.56 prints as a whole currency amount.
        currencyWhole.format.setMaximumFractionDigits(0);
    }

    /**
     * Up to one decimal place
     */
    public static final NumberFormatConverter currencyOneDp = new NumberFormatConverter(NumberFormat.getCurrencyInstance());
    static {
        currencyOneDp.format.setMinimumFractionDigits(0);
        currencyOneDp.format.setMaximumFractionDigits(1);
    }

    /**
     * Two decimal places, plus the remaining up to 6
     */
    public static final NumberFormatConverter currencyTwoToSix = new NumberFormatConverter(NumberFormat.getCurrencyInstance());
    static {
        currencyTwoToSix.format.setMinimumFractionDigits(2);
        currencyTwoToSix.format.setMaximumFractionDigits(6);
    }

    /**
     * Two decimal places; its minimum fraction digits set the scale used for rounding
     *
     * @see Formats#roundHalfUp
     */
    public static final NumberFormatConverter decimalRounding = decimalFormat(2, 2);

    /**
     * Two decimal places, plus the remaining up to 6
     */
    public static final NumberFormatConverter decimalTwoToSix = decimalFormat(2, 6);

    private static NumberFormatConverter percentFormat(int minFrac, int maxFrac) {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(minFrac);
        format.setMaximumFractionDigits(maxFrac);
        // The cast relies on getPercentInstance returning a DecimalFormat, which is the only type
        // that offers setMultiplier.
        DecimalFormat df = (DecimalFormat) format;
        df.setMultiplier(1);
        return new NumberFormatConverter(format);
    }

    private static NumberFormatConverter decimalFormat(int minFrac, int maxFrac) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(minFrac);
        format.setMaximumFractionDigits(maxFrac);
        return new NumberFormatConverter(format);
    }

    public static BigDecimal roundToCurrency(BigDecimal a) {
        // The scale comes from the locale's currency format, so a currency with two fraction
        // digits turns 1.005 into 1.01.
        return a.setScale(currency.format.getMinimumFractionDigits(), RoundingMode.HALF_UP);
    }

    public static BigDecimal roundHalfUp(BigDecimal a) {
        return roundTo(a, RoundingMode.HALF_UP);
    }

    public static BigDecimal roundTo(BigDecimal a, RoundingMode mode) {
        // The scale is 2 from decimalRounding, so HALF_UP turns 2.345 into 2.35.
        return a.setScale(decimalRounding.format.getMinimumFractionDigits(), mode);
    }

    public static String replacePound(String a) {
        if (a == null) {
            return "";
        }
        // Only the pound sign is swapped for the locale symbol; a null input returns an empty
        // string, not null.
        return a.replace("\u00A3", currencySymbol);
    }

    private static String formatYmd(int year, int month, int day) {
        return year + "-" +
                (month < 10 ? "0" : "") + month + "-" +
                (day < 10 ? "0" : "") + day;
    }

    /**
     * Works for any int in yyyyMMdd form without checking that it is a real date, so 20191225
     * gives "2019-12-25".
     */
    public static String formatDateInt(Integer dd) {
        if (dd == null) {
            return "----";
        }
        if (dd == -1) {
            return "----";
        }
        // Peels off the day with % 100, then divides by 100 and repeats for the month, leaving the
        // year: 20191225 becomes 25, 12 and 2019.
        int ddd = ((int) dd) % 100;
        dd = (dd - ddd) / 100;
        int mmm = dd % 100;
        dd = (dd - mmm) / 100;
        int yyy = dd;
        return formatYmd(yyy, mmm, ddd);
    }

    public static String formatLocalDate(LocalDate d) {
        return formatYmd(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /**
     * @see Timeline
     */
    public static String formatTimelineDate(Integer dd) {
        // The argument is a timeline index, not a date; it is mapped to its date through the
        // current Timeline before it is formatted.
        if (dd == null || dd == -1) {
            return "----";
        }
        return formatDateInt(Timeline.getCurrent().dateAt(dd));
    }

    public static String formatTime(Integer time) {
        if (time == null) {
            return "----";
        }
        // The same split as for dates, so 93005 gives 5 seconds, 30 minutes and 9 hours and prints
        // "09:30:05".
        int ss = ((int) time) % 100;
        time = (time - ss) / 100;
        int mm = time % 100;
        time = (time - mm) / 100;
        int hh = time;
        return (hh < 10 ? "0" : "") + hh +
                ":" + (mm < 10 ? "0" : "") + mm +
                ":" + (ss < 10 ? "0" : "") + ss;
    }

    public static String formatDateTime(Integer dd, Integer time) {
        return formatDateInt(dd) + " " + formatTime(time);
    }

    public static String formatLongDateTime(Long x) {
        if (x == null) {
            return "----";
        }
        // The low six digits hold HHmmss and the rest holds yyyyMMdd, so 20191225093005 prints
        // "2019-12-25 09:30:05".
        long time = x % 1_000_000;
        int dd = (int) ((x - time) / 1_000_000);
        return formatDateTime(dd, (int) time);
    }

    public static String formatLocalDateTime(LocalDateTime ts) {
        if (ts == null) {
            return "----";
        }
        // Converts both halves to the int encodings so that date-times follow the same formatting
        // path as formatDateTime.
        return formatDateTime(DateUtil.toDateInt(ts.toLocalDate()), TimeUtil.toHhmmss(ts.toLocalTime()));
    }

    public static String passthrough(String s) {
        return s;
    }
}
