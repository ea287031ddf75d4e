/*
 * Turns nullable integers, decimals and ratios to strings and back, writing "n" for null and "1"
 * or "0" for a boolean.
 */
package app.format;

import java.math.BigDecimal;

/**
 * Cope with occasional nullable fields
 */
public final class NullableValues {

    public static String formatInteger(Integer a) {
        if (a == null) {
            return "n";
        }
        return a.toString();
    }

    public static String formatBoolean(boolean a) {
        if (a) {
            return "1";
        } else {
            return "0";
        }
    }

    public static String formatDecimal(BigDecimal a) {
        if (a == null) {
            return "n";
        }
        return a.toPlainString();
    }

    public static String formatValue(SplitRatio a) {
        if (a == null) {
            return "n";
        }
        return a.toColonString();
    }

    public static Integer parseInteger(String s) {
        // Any string that starts with "n" reads as null, not only "n" itself; a null argument
        // throws NullPointerException.
        if (s.startsWith("n")) {
            return null;
        }
        return Integer.valueOf(s);
    }

    public static BigDecimal parseDecimal(String s) {
        if (s.startsWith("n")) {
            return null;
        }
        // Reading back the plain string that formatDecimal writes keeps the scale, so "1.50" stays
        // 1.50.
        return new BigDecimal(s);
    }
}
