package app.core;

/**
 * Colors shared by all graph views: frame, grid and the hour, half-day and day lines. The graph
 * views set them for the light or dark theme when they are built; the defaults suit the dark theme.
 */
public final class GraphColors {
    public static int frameColor = 0x60FFFFFF;
    public static int gridColor = 0x30FFFFFF;
    public static int hourLineColor = 0x30FFFFFF;
    public static int dayLineColor = 0x80A0A0FF;
    public static int halfDayLineColor = 0x60FFFFA0;
    // Palette the data panel colors its series with
    public static int palette;
    // Whether WebView.evaluateJavascript works, probed once; null until probed
    public static Boolean supported;
}
