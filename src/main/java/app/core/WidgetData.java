package app.core;

/**
 * The state of one home-screen widget: the profile cache every widget keeps, plus the gauge,
 * theme, icon and color settings of the single widget and the data items' options.
 */
public class WidgetData extends ProfileCache {
    // Graph flags of the graph widgets
    public int flags;

    // Data items drawn by the single widget: gauge, center text and second center text
    public IconTheme primaryTheme;
    public IconTheme secondaryTheme;
    public IconTheme tertiaryTheme;
    public int gaugeCount;
    public int gaugeIndex;
    public int gaugeCenter2 = -1;
    public int gaugeSize;
    public int emptyGaugeSize;
    public int fontSize;
    public int bottomIcon = -1;

    // Level thresholds and the colors used below each of them; fallbackIndex is the last slot used
    public final int[] singleColors = new int[5];
    public final int[] thresholds = new int[5];
    public int fallbackIndex = -1;

    public int bgColor;
    public int graphColor;
    public int graph2Color;
    public int estAvgColor;
    public int estRtColor;
    public int estCurColor;
    public String subText;

    // Options of the data items: short estimate format, value shown for no, negative and positive current
    public boolean shortFormat;
    public int zeroCurrentValue;
    public int negativeCurrentValue;
    public int positiveCurrentValue;

    // Graph widgets: data ids and items of the top and bottom graphs, and their rise and fall colors
    public int top;
    public int bottom;
    public IconTheme topData;
    public IconTheme bottomData;
    public int graphUpColor;
    public int graphDownColor;
    public int graph2UpColor;
    public int graph2DownColor;
    public boolean showsBattery;

    public WidgetData(IntComparator cache) {
        super(cache);
    }
}
