/*
 * Exports, imports and stores the settings of a home-screen widget for a preference fragment, and
 * keeps the widget previews shown next to those settings up to date. buildConfigString flattens a
 * widget's settings into one '|'-separated string, and loadWidgetConfig splits such a string back
 * apart and writes each field through WidgetHelper. After an import, persistWidgetState and
 * saveWidgetPrefs run in that order. The first compacts the toggle slots and notes a changed
 * widget. The second copies the settings into keys that carry no widget id and records the new
 * lastConfig. The static fields widgetId, lastConfig and changedWidgetIds are shared by every
 * instance of every subclass.
 */
package lib3c.widgets.prefs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.core.BatchWidgetUpdater;
import app.core.DisplayUtil;
import app.core.NewLineTask;
import app.core.PrefsEditor;
import app.core.PrefsStore;
import app.core.StringUtils3;
import app.core.WidgetHelper;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.ui.settings.fragments.lib3c_preference_fragment;

public abstract class lib3c_widget_base_prefs extends lib3c_preference_fragment {
    /**
     * Ids of widgets whose settings differed from lastConfig when persistWidgetState ran; an id is
     * added only if it is not already present.
     */
    public static final ArrayList<Integer> changedWidgetIds = new ArrayList<>();
    /**
     * Config string recorded by the last saveWidgetPrefs. Its initial value is "", which no built
     * config string equals, so the first persistWidgetState before any save always counts as a
     * change.
     */
    public static String lastConfig = "";
    /**
     * Widget whose settings saveWidgetPrefs and persistWidgetState act on; -1 makes both of them
     * return without doing anything.
     */
    public static int widgetId = -1;
    public lib3c_widgets_gallery gallery;
    public Context context;
    /**
     * Previews in the order they were added; the last entry counts as the current one for
     * refreshLastPreview and removePreview.
     */
    public final ArrayList<lib3c_widgets_preview> previews = new ArrayList<>();

    // Serializes all settings of a widget into a '|'-separated string
    public final String buildConfigString(int appWidgetId) {
        Context ctx = context;
        // Field order fixes the indices loadWidgetConfig reads: 0 label background, 1 percent, 2
        // toggle type, 3 shortcut, 4 background, 5 to 7 bottom, bottom-right and center, 8 to 11
        // the four colors, 12 font size, up to 25 top and 26 top-right. Adding or reordering a
        // field shifts every later index on both sides.
        StringBuilder config = (new StringBuilder(String.valueOf(WidgetHelper.isWidgetLabelBg(ctx, appWidgetId)))).append("|").append(WidgetHelper.isWidgetPercent(ctx, appWidgetId)).append("|").append(WidgetHelper.getToggleType(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetShortcut(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetBg(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetBottom(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetBottomRight(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetCenter(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetChargeColor(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetDischargeColor(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetGraphColor(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetGraph2Color(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetFontSize(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetGfxType(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetIcon(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetIconTop(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetLabel(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetLabelShortcut(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetLeft(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetRight(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetScale(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetTextColor(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetEstRtColor(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetEstCurColor(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetEstAvgColor(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetTop(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetTopRight(ctx, appWidgetId)).append("|");
        
        int i;
        // Indices 27 to 36 hold the ten toggle slots, one per slot, whether or not the slot is in
        // use.
        for (i = 0; i < 10; i++) {
            config.append(WidgetHelper.getToggleTypes(ctx, appWidgetId, i)).append("|");
        }
        // The label is user text, so a '|' in it is replaced with the broken-bar character.
        // Without this, a label like "a|b" would split into two fields and push every later index
        // one place out.
        config.append(String.valueOf(WidgetHelper.getWidgetLabelText(ctx, appWidgetId)).replace('|', '\u00A6')).append("|");
        config.append(WidgetHelper.getToggleIconTheme(ctx, appWidgetId)).append("|");
        config.append(WidgetHelper.isWidgetGfxLegend(ctx, appWidgetId)).append("|");
        // Index 40 holds the widget's own id.
        config.append(appWidgetId).append("|");
        config.append(WidgetHelper.getWidgetPaddingTop(ctx, appWidgetId)).append("|");
        config.append(WidgetHelper.getWidgetPaddingBottom(ctx, appWidgetId)).append("|");
        config.append(WidgetHelper.getSingleIconBottom(ctx, appWidgetId)).append("|");
        config.append(WidgetHelper.getSingleIconTop(ctx, appWidgetId)).append("|");
        config.append(WidgetHelper.getWidgetGaugeCenter(ctx, appWidgetId)).append("|");
        config.append(WidgetHelper.getWidgetGauge(ctx, appWidgetId)).append("|");
        config.append(WidgetHelper.getWidgetGaugeSize(ctx, appWidgetId)).append("|");
        config.append(WidgetHelper.getEmptyGaugeSize(ctx, appWidgetId)).append("|");
        config.append(WidgetHelper.getWidgetQuality(ctx, appWidgetId)).append("|");
        
        // Indices 50 to 59 hold five color pairs. Pair i puts its single color at 50+2i and its
        // percent color at 51+2i, so i=2 gives 54 and 55.
        for (i = 0; i < 5; i++) {
            config.append(WidgetHelper.getSingleColor(ctx, appWidgetId, i)).append("|").append(WidgetHelper.getSinglePercentColor(ctx, appWidgetId, i)).append("|");
        }
        
        // The last field has no trailing separator, so a full string splits into exactly 63
        // values: index 60 is gauge center 2, 61 the label color and 62 the background color.
        config.append(WidgetHelper.getWidgetGaugeCenter2(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetLabelColor(ctx, appWidgetId)).append("|").append(WidgetHelper.getWidgetBgColor(ctx, appWidgetId));
        return config.toString();
    }

    /**
     * Copies the current widget's settings into preference keys without a widget id and commits
     * them in one batch. Nothing happens when widgetId is -1 or no PrefsStore is available.
     */
    public final void saveWidgetPrefs() {
        if (widgetId != -1) {
            if (DisplayUtil.getPrefsStore() != null) {
                PrefsStore store = DisplayUtil.getPrefsStore();
                PrefsEditor editor = new PrefsEditor(store);
                // The config string is built before any key is written, and it becomes lastConfig
                // at the end. That is the reference persistWidgetState later compares against.
                StringBuilder newConfig = new StringBuilder(buildConfigString(widgetId));
                editor.putBoolean(getString(R.string.PREFSKEY_WIDGET_LABEL_BG), WidgetHelper.isWidgetLabelBg(context, widgetId));
                editor.putBoolean(getString(R.string.PREFSKEY_WIDGET_PERCENT), WidgetHelper.isWidgetPercent(context, widgetId));
                editor.setString(getString(R.string.PREFSKEY_TOGGLE_TYPE), WidgetHelper.getToggleType(context, widgetId));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_SHORTCUT), String.valueOf(WidgetHelper.getWidgetShortcut(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_BG), String.valueOf(WidgetHelper.getWidgetBg(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_BOTTOM), String.valueOf(WidgetHelper.getWidgetBottom(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT), String.valueOf(WidgetHelper.getWidgetBottomRight(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_CENTER), String.valueOf(WidgetHelper.getWidgetCenter(context, widgetId)));
                // "#%08X" writes the ARGB int as eight hex digits, with negative ints shown in
                // two's complement. For example, -16711936 becomes "#FF00FF00".
                editor.setString(getString(R.string.PREFSKEY_WIDGET_CHARGE_COLOR), String.format("#%08X", new Object[]{Integer.valueOf(WidgetHelper.getWidgetChargeColor(context, widgetId))}));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR), String.format("#%08X", new Object[]{Integer.valueOf(WidgetHelper.getWidgetDischargeColor(context, widgetId))}));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_GRAPH_COLOR), String.format("#%08X", new Object[]{Integer.valueOf(WidgetHelper.getWidgetGraphColor(context, widgetId))}));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR), String.format("#%08X", new Object[]{Integer.valueOf(WidgetHelper.getWidgetGraph2Color(context, widgetId))}));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_FONT_SIZE), String.valueOf(WidgetHelper.getWidgetFontSize(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_GFX_TYPE), String.valueOf(WidgetHelper.getWidgetGfxType(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_ICON), String.valueOf(WidgetHelper.getWidgetIcon(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_ICON_TOP), String.valueOf(WidgetHelper.getWidgetIconTop(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_LABEL), String.valueOf(WidgetHelper.getWidgetLabel(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT), String.valueOf(WidgetHelper.getWidgetLabelShortcut(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_LEFT), String.valueOf(WidgetHelper.getWidgetLeft(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_RIGHT), String.valueOf(WidgetHelper.getWidgetRight(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_SCALE), String.valueOf(WidgetHelper.getWidgetScale(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_TEXT_COLOR), String.format("#%08X", new Object[]{Integer.valueOf(WidgetHelper.getWidgetTextColor(context, widgetId))}));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_EST_RT_COLOR), String.format("#%08X", new Object[]{Integer.valueOf(WidgetHelper.getWidgetEstRtColor(context, widgetId))}));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_EST_CUR_COLOR), String.format("#%08X", new Object[]{Integer.valueOf(WidgetHelper.getWidgetEstCurColor(context, widgetId))}));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_EST_AVG_COLOR), String.format("#%08X", new Object[]{Integer.valueOf(WidgetHelper.getWidgetEstAvgColor(context, widgetId))}));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_TOP), String.valueOf(WidgetHelper.getWidgetTop(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_TOP_RIGHT), String.valueOf(WidgetHelper.getWidgetTopRight(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_LABEL_TEXT), WidgetHelper.getWidgetLabelText(context, widgetId));
                editor.setString(getString(R.string.PREFSKEY_TOGGLE_ICON_THEME), String.valueOf(WidgetHelper.getToggleIconTheme(context, widgetId)));
                editor.putBoolean(getString(R.string.PREFSKEY_WIDGET_GFX_LEGEND), WidgetHelper.isWidgetGfxLegend(context, widgetId));
                editor.putBoolean(getString(R.string.PREFSKEY_WIDGET_GFX_GRID), WidgetHelper.isWidgetGfxGrid(context, widgetId));
                editor.setString(getString(R.string.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM), String.valueOf(WidgetHelper.getSingleIconBottom(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_SINGLE_WIDGET_ICON_TOP), String.valueOf(WidgetHelper.getSingleIconTop(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_GAUGE), String.valueOf(WidgetHelper.getWidgetGauge(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_GAUGE_CENTER), String.valueOf(WidgetHelper.getWidgetGaugeCenter(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_PADDING_BOTTOM), String.valueOf(WidgetHelper.getWidgetPaddingBottom(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_PADDING_TOP), String.valueOf(WidgetHelper.getWidgetPaddingTop(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_GAUGE_SIZE), String.valueOf(WidgetHelper.getWidgetGaugeSize(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_EMPTY_GAUGE_SIZE), String.valueOf(WidgetHelper.getEmptyGaugeSize(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_QUALITY), String.valueOf(WidgetHelper.getWidgetQuality(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_GAUGE_CENTER2), String.valueOf(WidgetHelper.getWidgetGaugeCenter2(context, widgetId)));

                int i;
                for (i = 0; i < 10; i++) {
                    // Toggle slots go to keys numbered 1 to 10, so slot i=0 is stored under the
                    // key name plus "1".
                    editor.setString(getResources().getString(R.string.PREFSKEY_TOGGLE_TYPES) + (i + 1), WidgetHelper.getToggleTypes(context, widgetId, i));
                }

                for (i = 0; i < 5; i++) {
                    // Single colors are stored as ints with putInt. Most of the other colors are
                    // stored as "#AARRGGBB" strings.
                    editor.putInt(getResources().getString(R.string.PREFSKEY_SINGLE_COLORS) + (i + 1), WidgetHelper.getSingleColor(context, widgetId, i));
                    editor.putInt(getResources().getString(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + (i + 1), WidgetHelper.getSinglePercentColor(context, widgetId, i));
                }

                // Label color and background color are written as decimal strings, not in the
                // "#%08X" form used above.
                editor.setString(getString(R.string.PREFSKEY_WIDGET_LABEL_COLOR), String.valueOf(WidgetHelper.getWidgetLabelColor(context, widgetId)));
                editor.setString(getString(R.string.PREFSKEY_WIDGET_BG_COLOR), String.valueOf(WidgetHelper.getWidgetBgColor(context, widgetId)));
                lastConfig = newConfig.toString();
                // All keys set above reach the store only through this single commit.
                DisplayUtil.commit(editor);
            }
        }
    }

    /**
     * Refreshes the newest preview in the list. When the list is empty, it refreshes the gallery's
     * selected view instead, if there is one.
     */
    public final void refreshLastPreview() {
        if (previews.size() != 0) {
            lib3c_widgets_preview preview = previews.get(previews.size() - 1);
            if (preview != null) {
                preview.refreshPreview();
            }
        } else if (gallery != null) {
            // Assumes each gallery view is a lib3c_widgets_preview; any other view type would
            // throw ClassCastException here.
            lib3c_widgets_preview preview = (lib3c_widgets_preview) gallery.getSelectedView();
            if (preview != null) {
                preview.refreshPreview();
            }
        }
    }

    /**
     * Detaches a preview by taking it out of the list, setting its widgetId to -1 and clearing its
     * child views, then refreshes whichever preview is now current. A null argument skips the
     * detach but still refreshes.
     */
    public final void removePreview(lib3c_widgets_preview preview) {
        if (preview != null) {
            previews.remove(preview);
            preview.widgetId = -1;
            preview.removeAllViews();
        }
        if (previews.size() != 0) {
            previews.get(previews.size() - 1).refreshPreview();
            return;
        }
        if (gallery != null) {
            lib3c_widgets_preview selectedView = (lib3c_widgets_preview) gallery.getSelectedView();
            if (selectedView != null) {
                selectedView.refreshPreview();
            }
        }
    }

    /**
     * Writes the current widget's in-use toggle slots packed to the front under per-widget keys,
     * then clears the leftover keys. Finally it records the widget in changedWidgetIds if its
     * settings no longer match lastConfig.
     */
    public final void persistWidgetState() {
        if (widgetId != -1) {
            PrefsEditor editor = DisplayUtil.getPrefsEditor();
            int count = 1;
            // Save toggle types
            for (int i = 0; i < 10; i++) {
                String type = WidgetHelper.getToggleTypes(context, widgetId, i);
                // A type starting with "-1" marks an empty slot and is skipped without using up a
                // number. For example, with types "a", "-1", "b" and the rest "-1", slot 1 gets
                // "a", slot 2 gets "b", and count ends at 3.
                if (!type.startsWith("-1")) {
                    // Keys have the form name + "_" + slot + "_" + widgetId, so the same slot
                    // number of different widgets never collide.
                    editor.setString(getResources().getString(R.string.PREFSKEY_TOGGLE_TYPES) + "_" + count + "_" + widgetId, type);
                    count++;
                }
            }
            // Clear remaining slots
            for (int i = count; i < 11; i++) {
                editor.remove(getResources().getString(R.string.PREFSKEY_TOGGLE_TYPES) + "_" + count + "_" + widgetId);
                count++;
            }
            // The toggle keys are committed before the comparison below, which rebuilds the config
            // string through WidgetHelper.
            DisplayUtil.commit(editor);
            // Track changes
            if (!lastConfig.equals(buildConfigString(widgetId))) {
                Integer id = widgetId;
                if (!changedWidgetIds.contains(id)) {
                    changedWidgetIds.add(id);
                }
            }
        }
    }

    // Applies a configuration string built by buildConfigString to the given widget
    public final void loadWidgetConfig(int id, String config) {
        // The split gives one value per field written by buildConfigString. A full string has 63
        // values, and shorter strings are accepted down to index 36.
        String[] values = StringUtils3.split(config, '|');
        // A value that is missing or does not parse throws. The catch below then logs the error
        // and stops, but the setters that already ran stay applied, and persistWidgetState and
        // saveWidgetPrefs are skipped.
        try {
            Context ctx = context;
            WidgetHelper.setWidgetLabelBg(ctx, id, Boolean.parseBoolean(values[0]));
            WidgetHelper.setWidgetPercent(ctx, id, Boolean.parseBoolean(values[1]));
            String toggleType = values[2];
            PrefsEditor toggleEditor = DisplayUtil.getPrefsEditor();
            // The toggle type is written under two keys, the per-widget one suffixed with "_" plus
            // the id and the key without any id. It is committed right away, apart from the later
            // save.
            toggleEditor.setString(ctx.getString(R.string.PREFSKEY_TOGGLE_TYPE) + "_" + id, toggleType);
            toggleEditor.setString(ctx.getString(R.string.PREFSKEY_TOGGLE_TYPE), toggleType);
            DisplayUtil.commit(toggleEditor);
            WidgetHelper.setWidgetShortcut(ctx, id, Integer.parseInt(values[3]));
            WidgetHelper.setWidgetBg(ctx, id, Integer.parseInt(values[4]));
            // Some setters take the id before the context, others the context first. Each call
            // follows its own setter's order.
            WidgetHelper.setWidgetBottom(id, ctx, values[5]);
            WidgetHelper.setWidgetBottomRight(id, ctx, values[6]);
            WidgetHelper.setWidgetCenter(id, ctx, values[7]);
            WidgetHelper.setWidgetChargeColor(ctx, id, Integer.parseInt(values[8]));
            WidgetHelper.setWidgetDischargeColor(ctx, id, Integer.parseInt(values[9]));
            WidgetHelper.setWidgetGraphColor(ctx, id, Integer.parseInt(values[10]));
            WidgetHelper.setWidgetGraph2Color(ctx, id, Integer.parseInt(values[11]));
            WidgetHelper.setWidgetFontSize(id, ctx, values[12]);
            WidgetHelper.setWidgetGfxType(ctx, id, Integer.parseInt(values[13]));
            WidgetHelper.setWidgetIcon(ctx, id, Integer.parseInt(values[14]));
            WidgetHelper.setWidgetIconTop(ctx, id, Integer.parseInt(values[15]));
            WidgetHelper.setWidgetLabel(ctx, id, Integer.parseInt(values[16]));
            WidgetHelper.setWidgetLabelShortcut(ctx, id, Integer.parseInt(values[17]));
            WidgetHelper.setWidgetLeft(id, ctx, values[18]);
            WidgetHelper.setWidgetRight(id, ctx, values[19]);
            WidgetHelper.setWidgetScale(id, ctx, values[20]);
            WidgetHelper.setWidgetTextColor(ctx, id, Integer.parseInt(values[21]));
            WidgetHelper.setWidgetEstRtColor(ctx, id, Integer.parseInt(values[22]));
            WidgetHelper.setWidgetEstCurColor(ctx, id, Integer.parseInt(values[23]));
            WidgetHelper.setWidgetEstAvgColor(ctx, id, Integer.parseInt(values[24]));
            WidgetHelper.setWidgetTop(id, ctx, values[25]);
            WidgetHelper.setWidgetTopRight(id, ctx, values[26]);

            // Index 27+i fills toggle slot i, matching the ten slots buildConfigString writes
            // after index 26.
            for (int i = 0; i < 10; i++) {
                WidgetHelper.setToggleTypes(id, i, ctx, values[27 + i]);
            }

            Log.e("3c.widgets", "Loading widget configuration size " + values.length);
            // Fields from index 37 onward are applied only when more than 60 values are present,
            // so index 60 exists. A string with 37 to 60 values sets only the fields up to index
            // 36.
            if (values.length > 60) {
                // buildConfigString stores a '|' of the label as '\u00A6'; it is turned back here.
                WidgetHelper.setWidgetLabelText(id, ctx, values[37].replace('\u00A6', '|'));
                int iconTheme = Integer.parseInt(values[38]);
                PrefsEditor themeEditor = DisplayUtil.getPrefsEditor();
                // This per-widget key is the name followed directly by the id, with no "_" in
                // between, unlike the toggle type key above.
                themeEditor.setString(ctx.getString(R.string.PREFSKEY_TOGGLE_ICON_THEME) + id, String.valueOf(iconTheme));
                DisplayUtil.commit(themeEditor);
                WidgetHelper.setWidgetGfxLegend(ctx, id, Boolean.parseBoolean(values[39]));
                // The value at index 40 is parsed as an int and passed as the last argument of
                // every updateWidget call below.
                int gfxActive = Integer.parseInt(values[40]);
                BatchWidgetUpdater batchUpdater = new BatchWidgetUpdater(ctx);
                int widgetType = WidgetHelper.getWidgetType2(batchUpdater.context, id);
                // Only type 4, which gets one call with a null name, and type 7, which gets four
                // calls named cpu, batt, temp and net, trigger updates. For any other type, none
                // are made.
                if (widgetType == 4) {
                    batchUpdater.updateWidget(id, null, gfxActive);
                } else if (widgetType == 7) {
                    batchUpdater.updateWidget(id, "cpu", gfxActive);
                    batchUpdater.updateWidget(id, "batt", gfxActive);
                    batchUpdater.updateWidget(id, "temp", gfxActive);
                    batchUpdater.updateWidget(id, "net", gfxActive);
                }

                WidgetHelper.setWidgetPaddingTop(ctx, id, Integer.parseInt(values[41]));
                WidgetHelper.setWidgetPaddingBottom(ctx, id, Integer.parseInt(values[42]));
                WidgetHelper.setSingleIconBottom(ctx, id, Integer.parseInt(values[43]));
                WidgetHelper.setSingleIconTop(ctx, id, Integer.parseInt(values[44]));
                WidgetHelper.setWidgetGaugeCenter(id, ctx, values[45]);
                WidgetHelper.setWidgetGauge(id, ctx, values[46]);
                WidgetHelper.setWidgetGaugeSize(ctx, id, Integer.parseInt(values[47]));
                WidgetHelper.setEmptyGaugeSize(ctx, id, Integer.parseInt(values[48]));
                int quality = Integer.parseInt(values[49]);
                PrefsEditor qualityEditor = DisplayUtil.getPrefsEditor();
                // Quality is stored under the name plus id, with no separator, and committed on
                // its own.
                qualityEditor.setString(ctx.getString(R.string.PREFSKEY_WIDGET_QUALITY) + id, String.valueOf(quality));
                DisplayUtil.commit(qualityEditor);

                for (int i = 0; i < 5; i++) {
                    // Reads the color pairs back from 50+2i and 51+2i, the positions
                    // buildConfigString wrote them to.
                    WidgetHelper.setSingleColor(ctx, id, i, Integer.parseInt(values[50 + (i * 2)]));
                    WidgetHelper.setSinglePercentColor(ctx, id, i, Integer.parseInt(values[51 + (i * 2)]));
                }

                WidgetHelper.setWidgetGaugeCenter2(id, ctx, values[60]);
                // The label color at index 61 and the background color at index 62 are applied
                // only when the string reaches those positions, so strings of 61 or 62 values
                // still load.
                if (values.length > 61) {
                    WidgetHelper.setWidgetLabelColor(ctx, id, Integer.parseInt(values[61]));
                    if (values.length > 62) {
                        WidgetHelper.setWidgetBgColor(ctx, id, Integer.parseInt(values[62]));
                    }
                }
            }

            // Both calls act on the static widgetId, not on the id passed in. Because of this
            // order, the change check compares against lastConfig from the previous save, and only
            // then does saveWidgetPrefs replace it.
            persistWidgetState();
            saveWidgetPrefs();
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to load widget configuration", e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The application context is stored before super.onCreate, so code reached from the
        // superclass's onCreate already finds it set. It also stays valid after the hosting
        // activity is gone.
        context = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gallery != null) {
            // Clearing the adapter first detaches the gallery from its data before its previews
            // are reset below.
            gallery.setAdapter(null);
            // This local list is the gallery's widgetIds, not the previews field of this fragment.
            // Entries that are not lib3c_widgets_preview are skipped.
            ArrayList previews = gallery.widgetIds;
            int count = previews.size();
            for (int i = 0; i < count; i++) {
                lib3c_widgets_preview preview = previews.get(i) instanceof lib3c_widgets_preview ? (lib3c_widgets_preview) previews.get(i) : null;
                if (preview != null) {
                    preview.widgetId = -1;
                    preview.removeAllViews();
                }
            }
            // The gallery's list is emptied and the gallery reference dropped, so
            // refreshLastPreview and removePreview fall through to doing nothing once the previews
            // list is empty.
            previews.clear();
            gallery = null;
        }
    }

    @Override
    public void onPause() {
        // A NewLineTask is started for this fragment on every pause, before the superclass's pause
        // handling runs.
        new NewLineTask(this).execute();
        super.onPause();
    }
}
