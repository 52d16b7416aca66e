package app.core;

/**
 * Formats of the statistics tab's figures.
 */
public final class ValueFormatter {

    /** A percent given in tenths: 456 gives "45.6%", -456 "-45.6%". */
    public static String formatTenths(long tenths) {
        return FormatUtils.formatPercent(tenths);
    }
}
