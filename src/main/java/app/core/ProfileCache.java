package app.core;

import android.widget.RemoteViews;

import java.util.ArrayList;

import lib3c.widgets.lib3c_widget_base;

/**
 * The state a widget (or an overlay line) keeps between updates: its settings read from the
 * preferences, its views, the data items it shows, and the pool of battery-stats handles its
 * items share.
 */
public class ProfileCache {
    public final IntComparator statsPool;

    public int widgetId;
    public lib3c_widget_base widget;
    public boolean enabled = true;
    public boolean initialized;
    public ArrayList graphs;
    public RemoteViews remoteViews;
    public RemoteViews views;

    // settings
    public int styleIndex;
    public int scaleIndex;
    public boolean estimatesDuration;
    public String labelText;
    public int labelMode;
    public int labelColor;
    public int labelSize;
    public boolean showLabelBg;
    public int icon;
    public int topIcon = -1;
    public int shortcut;
    public int labelShortcut;
    public String shortcutToken;
    public String labelShortcutToken;
    public int textColor;
    public float textSize;
    public int chargeColor;
    public int dischargeColor;
    public int levelColor;
    public int primaryColor, secondaryColor, tertiaryColor, quaternaryColor;
    public int paddingTop, paddingBottom, paddingLeft, paddingRight;
    public int frame;
    public String title;
    public String localTitle;

    // data items: the kind of each slot and the item drawn in it
    public int centerType;
    public IconTheme centerData;
    public int memoryType;
    public IconTheme memoryData;
    public int countType;
    public IconTheme countData;
    public int leftLevelType;
    public IconTheme leftLevelData;
    public int rightLevelType;
    public IconTheme rightLevelData;
    public int topLeftType, topRightType, bottomLeftType, bottomRightType;
    public IconTheme topLeftData, topRightData, bottomLeftData, bottomRightData;

    public ProfileCache(IntComparator statsPool) {
        this.statsPool = statsPool;
    }

    /** The light look: dark text and label background on a light theme. */
    public boolean isLightTheme() {
        return DisplayUtil.isLightTheme();
    }

    /** Dark content (text, label background) is drawn: the light look. */
    public boolean isDarkTheme() {
        return isLightTheme();
    }
}
