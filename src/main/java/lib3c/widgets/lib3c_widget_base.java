/*
 * Abstract home-screen widget provider whose static members form a registry shared by every
 * subclass: widgetIds lists known widget ids, widgetStates holds one ProfileCache per id, and
 * appWidgetManager caches the system manager. initWidgets, run once through ensureInitialized or
 * from updateWidgets, fills the id list by asking the manager for each provider class or name.
 * loadWidgetState builds or completes a widget's ProfileCache from preferences and hands it to the
 * subclass initWidgetState. onUpdate and updateWidgets start background tasks for rendering, and
 * the static helpers apply padding, label and text style to a state's RemoteViews.
 */
package lib3c.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import app.core.BatteryStatsHelper;
import app.core.DelayedRunnable;
import app.core.DisplayUtil;
import app.core.IconResources;
import app.core.IntComparator;
import app.core.MultiTask;
import app.core.ProfileCache;
import app.core.WidgetHelper;
import app.core.StringUtils3;
import app.core.WidgetData;
import app.core.WidgetUpdateTask;

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_data_2x1;
import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.at.widgets.at_widget_graph_3x1;
import ccc71.at.widgets.at_widget_graph_4x1;
import ccc71.at.widgets.at_widget_graph_4x2;
import ccc71.at.widgets.at_widget_graph_5x1;
import ccc71.at.widgets.at_widget_graph_5x2;
import ccc71.at.widgets.at_widget_single;
import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class lib3c_widget_base extends AppWidgetProvider {
    /**
     * Passed to every WidgetData that loadWidgetState creates; updateBatteryWidgets scans its map
     * for BatteryStatsHelper values.
     */
    public static final IntComparator dataCache = new IntComparator(2);
    /**
     * Set to true on options changes, by refreshAll and when the manager instance changes; nothing
     * in this class clears it.
     */
    public static boolean needsUpdate = false;
    /**
     * addWidgetsOfClass and addWidgetsOfName dereference this, so initWidgets sets it before
     * calling them. onUpdate and updateWidgets replace it with the current instance.
     */
    public static AppWidgetManager appWidgetManager = null;
    /**
     * Holds boxed ids. addWidgetIds keeps it free of duplicates, and loadWidgetState drops an id
     * whose provider class cannot be loaded.
     */
    public static final ArrayList widgetIds = new ArrayList();
    /**
     * Keyed by widget id. loadWidgetState locks on it for its get and put; the other readers here
     * do not lock.
     */
    public static final SparseArray widgetStates = new SparseArray();

    /**
     * Indexed by ProfileCache.scaleIndex, which loadWidgetState resets to 0 when it is out of
     * range. The final 0 entry means no scale drawable.
     */
    public static final int[] scaleDrawables = {
            // Default scale
            R.drawable.scale,
            // ICS scale
            R.drawable.scale_ics,
            // MOTO scale
            R.drawable.scale_moto,
            // White scale
            R.drawable.scale_white,
            // Yellow scale
            R.drawable.scale_yellow,
            // Orange scale
            R.drawable.scale_orange,
            // No scale
            0
    };

    /**
     * An id is included when its cached widget is an at_widget_graph_2x1 or a class whose name
     * ends in at_widget_summary_4x4. With no cached state, it is included when the provider's
     * initial layout is the graph layout. An id whose state exists with a null widget is skipped.
     * This method does not scan first, so it only sees ids already registered.
     */
    public static ArrayList getGraphWidgetIds(Context ctx) {
        ArrayList migrateIds = new ArrayList();

        for (int position = 0, widgetIdsSize = widgetIds.size(); position < widgetIdsSize; position++) {
            Integer appWidgetId = (Integer) widgetIds.get(position);
            if (appWidgetId == null) continue;

            ProfileCache data = (ProfileCache) widgetStates.get(appWidgetId);
            if (data != null && data.widget != null && (data.widget instanceof at_widget_graph_2x1 || data.widget.getClass().getName().endsWith("at_widget_summary_4x4"))) {
                migrateIds.add(appWidgetId);
            } else if (data == null) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx.getApplicationContext());
                AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo((Integer) widgetIds.get(position));
                if (appWidgetInfo != null) {
                    int initialLayout = appWidgetInfo.initialLayout;
                    if (initialLayout == R.layout.at_widget_graph) {
                        migrateIds.add(appWidgetId);
                    }
                }
            }
        }
        return migrateIds;
    }

    /**
     * Unlike getGraphWidgetIds, only cached states are checked, so an id without a loaded state
     * counts as no graph.
     */
    public static boolean hasGraphWidget(Context ctx) {
        ensureInitialized(ctx);
        if (widgetIds.size() == 0) return false;
        for (int position = 0, widgetIdsSize = widgetIds.size(); position < widgetIdsSize; position++) {
            Integer appWidgetId = (Integer) widgetIds.get(position);
            if (appWidgetId != null) {
                ProfileCache data = (ProfileCache) widgetStates.get(appWidgetId);
                if (data != null && data.widget instanceof at_widget_graph_2x1) return true;
            }
        }
        return false;
    }

    public static boolean hasWidgets(Context ctx) {
        ensureInitialized(ctx);
        return widgetIds.size() != 0;
    }

    /**
     * Cases: a cached state with a widget is returned at once without rereading preferences. A
     * cached state without a widget, or a new state for an ordinary id, gets its widget by loading
     * the provider class by name. A new state for -200 gets at_widget_single and is the only path
     * that calls reloadWidget. Every path except the first then reloads all preference fields and
     * ends in initWidgetState.
     */
    public static ProfileCache loadWidgetState(Context ctx, int appWidgetId) {
        ProfileCache data;
        synchronized (widgetStates) {
            data = (ProfileCache) widgetStates.get(appWidgetId);
        }
        if (data != null && data.widget != null) {
            return data;
        }
        if (data == null) {
            data = new WidgetData(dataCache);
            synchronized (widgetStates) {
                widgetStates.put(appWidgetId, data);
            }
            data.widgetId = appWidgetId;
            // -200 stands for the single widget
            if (appWidgetId == -200) {
                data.widget = new at_widget_single();
            }
        }
        if (data.widget == null) {
            if (appWidgetManager != null) {
                AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                try {
                    // Any failure, including missing provider info or a class that cannot be
                    // loaded, falls back to a 1x1 data widget and removes the id from widgetIds.
                    @SuppressWarnings({"rawtypes"})
                    Class cls = ctx.getClassLoader().loadClass(providerInfo.provider.getClassName());
                    data.widget = (lib3c_widget_base) cls.newInstance();
                } catch (Exception e) {
                    // Default to data_1x1 in case we got removed
                    data.widget = new at_widget_data_1x1();
                    int index = widgetIds.indexOf(appWidgetId);
                    if (index != -1) widgetIds.remove(index);
                }
            } else {
                Log.e("3c.widgets", "Null appWidgetManager for widget " + appWidgetId);
                data.widget = new at_widget_data_1x1();
            }
        } else {
            data.widget.reloadWidget(appWidgetId, ctx, data);
        }
        data.styleIndex = WidgetHelper.getWidgetBg(ctx, appWidgetId);
        int[] sizes = IconResources.iconSizeTable[0];
        if (data.styleIndex < sizes.length) {
            int width = sizes[data.styleIndex];
            int height = IconResources.iconScaleTable[data.styleIndex];
        }
        data.estimatesDuration = DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_ESTIMATES_DURATION), true);
        data.labelText = WidgetHelper.getWidgetLabelText(ctx, appWidgetId);
        data.labelMode = WidgetHelper.getWidgetLabel(ctx, appWidgetId);
        data.labelColor = WidgetHelper.getWidgetLabelColor(ctx, appWidgetId);
        data.showLabelBg = WidgetHelper.isWidgetLabelBg(ctx, appWidgetId);
        WidgetHelper.isWidgetPercent(ctx, appWidgetId);
        data.icon = WidgetHelper.getWidgetIcon(ctx, appWidgetId);
        data.shortcut = WidgetHelper.getWidgetShortcut(ctx, appWidgetId);
        data.labelShortcut = WidgetHelper.getWidgetLabelShortcut(ctx, appWidgetId);
        data.shortcutToken = DisplayUtil.getPrefs().getStringPref(ctx.getString(R.string.PREFSKEY_WIDGET_SHORTCUT_TOKEN) + "_" + appWidgetId, null, false);
        data.labelShortcutToken = DisplayUtil.getPrefs().getStringPref(ctx.getString(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT_TOKEN) + "_" + appWidgetId, null, false);
        data.scaleIndex = WidgetHelper.getWidgetScale(ctx, appWidgetId);
        // A stored index outside scaleDrawables falls back to the default scale.
        if (data.scaleIndex < 0 || data.scaleIndex >= scaleDrawables.length) {
            data.scaleIndex = 0;
        }
        data.textColor = WidgetHelper.getWidgetTextColor(ctx, appWidgetId);
        data.chargeColor = WidgetHelper.getWidgetChargeColor(ctx, appWidgetId);
        data.dischargeColor = WidgetHelper.getWidgetDischargeColor(ctx, appWidgetId);
        // Zero means no color is stored. Defaults depend on isDarkTheme(): black text with darker
        // green and red when it is true, and white text with brighter green and red otherwise.
        if (data.textColor == 0) data.textColor = data.isDarkTheme() ? Color.BLACK : Color.WHITE;
        if (data.chargeColor == 0) data.chargeColor = data.isDarkTheme() ? 0xFF008F00 : 0xFF40FF40;
        if (data.dischargeColor == 0) data.dischargeColor = data.isDarkTheme() ? 0xFFAF0000 : 0xFFFF4040;
        if (data.showLabelBg) {
            int labelMode = data.labelMode;
        }
        // Runs last, so the subclass sees every field loaded above.
        data.widget.initWidgetState(ctx, data);
        return data;
    }

    /**
     * addWidgetIds skips ids already present, so calling this again adds nothing twice. Providers
     * listed by name are found the same way as those listed by class.
     */
    public static void initWidgets(Context ctx) {
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(ctx.getApplicationContext());
        }
        addWidgetsOfClass(ctx, at_widget_single.class);
        addWidgetsOfClass(ctx, at_widget_data_1x1.class);
        addWidgetsOfClass(ctx, at_widget_data_2x1.class);
        addWidgetsOfClass(ctx, at_widget_graph_2x1.class);
        addWidgetsOfClass(ctx, at_widget_graph_3x1.class);
        addWidgetsOfClass(ctx, at_widget_graph_4x1.class);
        addWidgetsOfClass(ctx, at_widget_graph_4x2.class);
        addWidgetsOfClass(ctx, at_widget_graph_5x1.class);
        addWidgetsOfClass(ctx, at_widget_graph_5x2.class);

        addWidgetsOfName(ctx, "ccc71.at.widgets.at_widget_summary_4x4");
        addWidgetsOfName(ctx, "ccc71.at.widgets.at_widget_toggle_1x1");
        addWidgetsOfName(ctx, "ccc71.at.widgets.at_widget_toggle_4x1");
        addWidgetsOfName(ctx, "ccc71.at.widgets.at_widget_toggle_1x4");
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        int minimumWidth = newOptions.getInt("appWidgetMinWidth");
        int minimumHeight = newOptions.getInt("appWidgetMinHeight");
        int orientation = context.getResources().getConfiguration().orientation;
        // Forces a full redraw of just this widget through the normal update path.
        needsUpdate = true;
        onUpdate(context, appWidgetManager, new int[]{appWidgetId});
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // Cleanup of the deleted ids is handed to a DelayedRunnable built with the ids and
        // context.
        new DelayedRunnable(4, appWidgetIds, context);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        // The scheduler stops only if no ids are registered when the last provider instance is
        // disabled.
        if (widgetIds.size() == 0) {
            lib3c_widgets_scheduler.stop(context, true);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Caches the manager the system passed in, then a MultiTask gets this provider, the ids
        // and the context to run the update.
        lib3c_widget_base.appWidgetManager = appWidgetManager;
        new MultiTask(22, this, appWidgetIds, context).execute(new Void[0]);
    }

    /**
     * labelMode 0 shows the label text, applies labelColor when it is non-zero, and picks a
     * background: clear without showLabelBg, white for a dark theme, plain otherwise. Mode 2 hides
     * the label container. Any other mode keeps the container visible with blank text and a clear
     * background.
     */
    public static void updateLabel(RemoteViews remoteViews, ProfileCache data) {
        if (data.labelMode == 0) {
            remoteViews.setViewVisibility(R.id.widget_label, View.VISIBLE);
            remoteViews.setTextViewText(R.id.label, data.labelText);
            if (data.labelColor != 0) {
                remoteViews.setTextColor(R.id.label, data.labelColor);
            }
            if (!data.showLabelBg) {
                remoteViews.setInt(R.id.label_bg, "setBackgroundResource", R.drawable.widget_label_clear);
            } else if (data.isDarkTheme()) {
                remoteViews.setInt(R.id.label_bg, "setBackgroundResource", R.drawable.widget_label_white);
            } else {
                remoteViews.setInt(R.id.label_bg, "setBackgroundResource", R.drawable.widget_label);
            }
        } else if (data.labelMode == 2) {
            remoteViews.setViewVisibility(R.id.widget_label, View.GONE);
            remoteViews.setTextViewText(R.id.label, " ");
            remoteViews.setInt(R.id.label_bg, "setBackgroundResource", R.drawable.widget_label_clear);
        } else {
            remoteViews.setViewVisibility(R.id.widget_label, View.VISIBLE);
            remoteViews.setTextViewText(R.id.label, " ");
            remoteViews.setInt(R.id.label_bg, "setBackgroundResource", R.drawable.widget_label_clear);
        }
    }

    public static void addWidgetsOfClass(Context ctx, @SuppressWarnings({"rawtypes"}) Class cls) {
        addWidgetIds(appWidgetManager.getAppWidgetIds(new ComponentName(ctx, cls)));
    }

    public static void addWidgetsOfName(Context ctx, String name) {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, name));
        name.substring(name.lastIndexOf('.') + 1);
        addWidgetIds(ids);
    }

    /**
     * An empty array does nothing. The contains check keeps the list free of duplicates, and any
     * exception is logged rather than thrown.
     */
    public static void addWidgetIds(int[] ids) {
        if (ids.length != 0) {
            try {
                widgetIds.size();
                for (int appWidgetId : ids) {
                    if (!widgetIds.contains(appWidgetId)) {
                        widgetIds.add(appWidgetId);
                    }
                }
            } catch (Exception e) {
                Log.e("3c.widgets", "Fail to recover widgets", e);
            }
        }
    }

    /**
     * From Android 12 on, every side grows by the system widget corner radius divided by the
     * style's divider; a 16 px radius with divider 2 adds 8 px. A divider of 0 adds nothing, and
     * so does labelMode 2 with a no-padding style. The amount is added to the current padding, so
     * callers set fresh values first.
     */
    public static void adjustWidgetSize(Context context, ProfileCache data) {
        if (StringUtils3.isSdkAtLeast(Build.VERSION_CODES.S) && (data.labelMode != 2 || !IconResources.noPaddingTable[data.styleIndex])) {
            int dimensionPixelSize = (int) context.getResources().getDimension(android.R.dimen.system_app_widget_background_radius);
            int paddingDivider = IconResources.paddingTable[data.styleIndex];
            if (paddingDivider != 0) {
                data.paddingTop += (dimensionPixelSize / paddingDivider);
                data.paddingBottom += (dimensionPixelSize / paddingDivider);
                data.paddingLeft += (dimensionPixelSize / paddingDivider);
                data.paddingRight += (dimensionPixelSize / paddingDivider);
            }
        }
    }

    /**
     * Walks the cache until it finds a BatteryStatsHelper whose receiver is registered. If there
     * is none, it returns without updating. Any exception while scanning, such as a map value of
     * another type, is logged and the update is skipped.
     */
    public static void updateBatteryWidgets(Context ctx) {
        HashMap providerMap = dataCache.map;
        try {
            Iterator providers = providerMap.keySet().iterator();
            BatteryStatsHelper stats;
            do {
                if (!providers.hasNext()) {
                    return;
                }
                stats = (BatteryStatsHelper) providerMap.get((String) providers.next());
            } while (stats == null || !stats.receiverRegistered);
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to check for battery widgets");
            return;
        }
        // Updates every widget with landscape true and lastKnown and estimates false.
        updateWidgets(ctx, null, true, false, false, null);
    }

    public static void applyPadding(Context context, ProfileCache data) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; data.remoteViews must already be
        // built.
        if (orientation == 1) {
            // Use classic values
            data.remoteViews.setViewPadding(R.id.frame_layout, data.paddingLeft, data.paddingTop, data.paddingRight, data.paddingBottom);
        } else {
            // Use 0 values on landscape mode
            data.remoteViews.setViewPadding(R.id.frame_layout, 0, 0, 0, 0);
        }
    }

    /**
     * Padding and label of a data widget's new views.
     */
    public static void setBackground(Context context, ProfileCache data) {
        applyPadding(context, data);
        updateLabel(data.remoteViews, data);
    }

    /**
     * The label text size, when one is set.
     */
    public static void applyTextStyle(RemoteViews remoteViews, ProfileCache data) {
        if (data.labelSize != 0) {
            remoteViews.setFloat(R.id.label, "setTextSize", data.labelSize);
        }
    }

    /**
     * Loads the settings every data widget shares: the frame style and the padding, with the
     * system corner radius added from Android 12.
     */
    public static void loadBaseSettings(Context ctx, ProfileCache data) {
        // Uses the same stored background index that loadWidgetState keeps in styleIndex.
        data.frame = WidgetHelper.getWidgetBg(ctx, data.widgetId);
        data.paddingTop = WidgetHelper.getWidgetPaddingTop(ctx, data.widgetId);
        data.paddingBottom = WidgetHelper.getWidgetPaddingBottom(ctx, data.widgetId);
        data.paddingLeft = WidgetHelper.getWidgetPaddingLeft(ctx, data.widgetId);
        data.paddingRight = WidgetHelper.getWidgetPaddingRight(ctx, data.widgetId);
        // The four padding fields were just overwritten from preferences, so the added corner
        // radius does not build up across calls.
        adjustWidgetSize(ctx, data);
    }

    /**
     * Redraws every widget with fresh data.
     */
    public static void refreshAll(Context ctx) {
        needsUpdate = true;
        updateWidgets(ctx, null, false, false, false, null);
    }

    /**
     * If the manager instance differs from the cached one, a null cache means the ids were never
     * scanned, so initWidgets runs first. The new instance is then cached and needsUpdate is set.
     * Note that WidgetUpdateTask takes lastKnown, estimates and landscape in a different order
     * than this method's parameters.
     */
    public static void updateWidgets(Context ctx, final Class<?> specificProvider, boolean landscape, boolean lastKnown, final boolean estimates, final int[] specificWidgets) {
        final AppWidgetManager placeholder = AppWidgetManager.getInstance(ctx.getApplicationContext());
        if (placeholder != appWidgetManager) {
            if (appWidgetManager == null) {
                initWidgets(ctx);
            }
            appWidgetManager = placeholder;
            needsUpdate = true;
        }
        new WidgetUpdateTask(ctx, specificProvider, lastKnown, estimates, landscape, specificWidgets).execute(new Void[0]);
    }

    private static boolean widgetsScanned = false;

    /**
     * Initialization is keyed on its own flag, so it runs once per process.
     */
    public static void ensureInitialized(Context ctx) {
        if (widgetsScanned) return;
        // The flag is set before the scan, so if initWidgets throws, later calls still skip it.
        widgetsScanned = true;
        initWidgets(ctx);
    }

    /**
     * Subclass hooks. loadWidgetState calls initWidgetState for each state it completes, and calls
     * reloadWidget only for a new -200 single widget.
     */
    public abstract RemoteViews buildRemoteViews(ProfileCache profileCache, Context context, boolean z);

    public abstract void initWidgetState(Context context, ProfileCache profileCache);

    public abstract void reloadWidget(int i, Context context, ProfileCache profileCache);

    public abstract void renderWidget(ProfileCache profileCache, Context context, boolean z, boolean z2, int i);

    public abstract void updateWidget(Context context, ProfileCache profileCache);
}
