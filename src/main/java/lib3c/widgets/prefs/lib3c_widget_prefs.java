/*
 * Drives the widget settings screen: it loads the preference XML, puts a swipeable gallery of the
 * installed widgets with previous and next arrows above the list, and shows, hides or locks
 * preferences for the widget that is selected. setupPreferences does most of the work and runs
 * from both onCreatePreferences and onCreateView. Its results depend on the shared static widget
 * list in lib3c_widget_base and on lib3c_widget_base_prefs.widgetId. The gallery's change listener
 * and setupPreferences make the same choice of refresh-rate preferences per widget type, so the
 * two switches must stay in sync. onResume rebuilds the widget list and recreates the activity
 * when the widget count differs from the count recorded at creation.
 */
package lib3c.widgets.prefs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.CommunityShareTask;
import app.core.DisplayUtil;
import app.core.GalleryNavListener;
import app.core.ItemDescriptor;
import app.core.ColorClickListener;
import app.core.FormatUtils;
import app.core.ListUtils;
import app.core.PowerUtil;
import app.core.PreferenceChangeListener2;
import app.core.PrefsHolder;
import app.core.SwitchTask;
import app.core.ThemeHelper;
import app.core.WidgetHelper;
import app.core.WidgetPrefsClickListener;
import app.core.MultiCallback;
import app.core.StringUtils3;

import ccc71.bmw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib3c.lib3c_root;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.lib3c_widget_base;

public class lib3c_widget_prefs extends lib3c_widget_base_prefs {

    /**
     * Number of widgets counted in onCreatePreferences; onResume compares against it to detect
     * added or removed widgets.
     */
    public int widgetCount;
    /**
     * The host activity, cast in onCreatePreferences; most helpers call through it, so they need
     * it to be non-null.
     */
    public lib3c_ui_settings settings;
    /**
     * The screen last passed to setupPreferences; onActivityResult reuses it to rebuild the
     * shortcut slots.
     */
    public PreferenceScreen screen;
    public AppCompatImageView previousButton;
    public AppCompatImageView nextButton;

    public static final int defaultPosition = 0;
    public static final int prefsMode = 0;
    public static final int instanceCount = 0;

    @Override
    public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        // Get prefs
        setPreferencesFromResource(R.xml.at_hcs_widgets, rootKey);

        // The widget list is rebuilt only when lib3c_root reports ready; otherwise widgetCount
        // stays 0.
        if (lib3c_root.isReady(getActivity())) {
            // Cached widget states are cleared before the list is rebuilt, so no stale state
            // survives from an earlier visit.
            lib3c_widget_base.widgetStates.clear();
            ArrayList<Integer> widgetIds = lib3c_widget_base.widgetIds;
            widgetIds.clear();
            lib3c_widget_base.initWidgets(getActivity());
            widgetCount = widgetIds.size();
        }

        settings = (lib3c_ui_settings) getActivity();

        // Without a lib3c_ui_settings host, preference setup is skipped here.
        if (settings != null) {
            setupPreferences(getPreferenceScreen());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Same readiness check as at creation, so cached states are cleared only when they could
        // have been built.
        if (lib3c_root.isReady(getActivity())) {
            lib3c_widget_base.widgetStates.clear();
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        persistWidgetState();

        new SwitchTask(11, this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The list is rebuilt from scratch on every resume. For example, 3 widgets at creation and
        // 4 now recreates the activity, and the gallery and preferences are built again.
        if (lib3c_root.isReady(getActivity())) {
            ArrayList<Integer> widgetIds = lib3c_widget_base.widgetIds;
            widgetIds.clear();
            lib3c_widget_base.initWidgets(getActivity());
            if (widgetCount != widgetIds.size()) {
                // Restart the activity, widgets have changed
                getActivity().recreate();
            }
        }
        // Runs whether or not the root check passed.
        refreshLastPreview();
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("Recycle")
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        // The gallery is only inserted when the base view is a LinearLayout; otherwise the plain
        // preference list is returned.
        if (ret instanceof android.widget.LinearLayout) {
            // Create the preview gallery
            int id = DisplayUtil.isLightTheme() ? R.layout.at_widget_gallery_preview_preference_light : R.layout.at_widget_gallery_preview_preference;
            View root = inflater.inflate(id, container, false);
            ((android.widget.LinearLayout) ret).addView(root, 0);

            // widget next/prev buttons
            nextButton = root.findViewById(R.id.preview_next);
            if (nextButton != null) {
                nextButton.setOnClickListener(new GalleryNavListener(this, 0));
            }
            previousButton = root.findViewById(R.id.preview_previous);
            if (previousButton != null) {
                previousButton.setOnClickListener(new GalleryNavListener(this, 1));
            }

            // Set up gallery
            final lib3c_widgets_gallery gallery = root.findViewById(R.id.widget_gallery);
            // Stores the gallery in the field inherited from the base class, so other code can
            // reach it.
            this.gallery = gallery;

            final PreferenceScreen screen = getPreferenceScreen();

            // The locked suffix is removed first; updateWidgetPreferences below may bind locked
            // clicks again for widget types that are not unlocked.
            hidePreferences(screen);

            // register preferences
            setupPreferences(screen);

            updateWidgetPreferences(screen);

            if (gallery != null) {
                gallery.setWidgetId(lib3c_widget_base_prefs.widgetId);

                int position = gallery.getSelectedIndex();

                // The arrows hide at the ends of the list. With 3 widgets and index 2 selected,
                // the previous arrow shows and the next arrow hides, because 2+1 equals the count.
                // getSelectedIndex returns 0 when the id is not found, so the previous arrow then
                // hides.
                if (previousButton != null) previousButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                if (nextButton != null) nextButton.setVisibility((position+1) == gallery.getWidgetCount() ? View.INVISIBLE : View.VISIBLE);

                // register change listener
                gallery.setOnWidgetChangeListener(currentWidget -> {
                    int selectedIndex = gallery.getSelectedIndex();

                    if (previousButton != null) previousButton.setVisibility(selectedIndex == 0 ? View.INVISIBLE : View.VISIBLE);
                    if (nextButton != null) nextButton.setVisibility((selectedIndex+1) == gallery.getWidgetCount() ? View.INVISIBLE : View.VISIBLE);

                    // All three refresh-rate preferences are unregistered first, then
                    // re-registered for the new widget's type index. This switch matches the one
                    // in setupPreferences.
                    settings.unregisterPreference(R.string.PREFSKEY_WIDGET_REFRESH_RATE);
                    settings.unregisterPreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE);
                    settings.unregisterPreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);
                    int widgetType = ListUtils.typeIndex(WidgetHelper.getWidgetType2(settings, currentWidget));
                    switch (widgetType) {
                        case 1:
                        case 2:
                            settings.registerPreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                            settings.registerPreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
                            break;
                        case 4:
                        case 5:
                            settings.registerPreference(screen, R.string.PREFSKEY_WIDGET_REFRESH_RATE, null);
                            settings.registerPreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                            settings.registerPreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
                            break;
                        case 7:
                            settings.registerPreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                            settings.registerPreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
                            break;
                        default:
                            // DO NOTHING
                    }

                    // Runs after the preferences are switched, for the newly selected widget id.
                    new CommunityShareTask(this, currentWidget, screen, 2).launch();
                });
            }

        }
        return ret;
    }

    /**
     * Strips the locked suffix from the six look, content, load, import, save and share entries.
     */
    public final void hidePreferences(PreferenceScreen screen) {
        settings.removeLockedSuffix(screen, R.string.PREFSKEY_WIDGETS_LOOK);
        settings.removeLockedSuffix(screen, R.string.PREFSKEY_WIDGETS_CONTENT);
        settings.removeLockedSuffix(screen, R.string.PREFSKEY_WIDGET_LOAD);
        settings.removeLockedSuffix(screen, R.string.PREFSKEY_WIDGET_IMPORT);
        settings.removeLockedSuffix(screen, R.string.PREFSKEY_WIDGET_SAVE);
        settings.removeLockedSuffix(screen, R.string.PREFSKEY_WIDGET_SHARE);
    }

    /**
     * Configures every preference for the current widget id. It calls unregisterPreference and
     * then registerPreference on the same keys, so it can run again on the same screen. On the
     * first run it is called twice, from onCreatePreferences and from onCreateView.
     */
    public final void setupPreferences(final PreferenceScreen myScreen) {
        // Preferences setup
        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        screen = myScreen;

        // Refresh rate
        activity.unregisterPreference(R.string.PREFSKEY_WIDGET_REFRESH_RATE);
        final Preference refresh_rate = screen.findPreference(getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE));
        if (refresh_rate != null) {
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_REFRESH_RATE, refresh_rate);
        }

        ListPreference gfx_refresh_rate = (ListPreference) screen.findPreference(getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE));
        if (gfx_refresh_rate != null) {
            // The minimum cell count scales both the title and the rate labels. A widget with 2
            // cells gets a title ending in " (2x1)".
            final int minCells = WidgetHelper.getWidgetMinCells(activity, lib3c_widget_base_prefs.widgetId);

            gfx_refresh_rate.setTitle(getString(R.string.prefs_title_widget_gfx_refresh_rate) + " (" + minCells + "x1)");

            // Adjust list entries to account for cells
            populateRefreshRates(gfx_refresh_rate, minCells);

            // The change callback receives this fragment, the activity and the screen. The rate id
            // comes from PrefsHolder.
            activity.bindPreferenceChangeById(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, PrefsHolder.getInstance().getRateID(),
                    new MultiCallback(21, this, activity, myScreen));
            refreshLastPreview();
        }

        // Standby refresh rate
        String setting = PrefsHolder.getInstance().getRateID();
        Preference standby = screen.findPreference(activity.getResources().getText(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY));
        // The standby preference keeps its existing change listener, cast to
        // PreferenceChangeListener2. If the preference is missing, null is passed.
        activity.bindPreferenceChangeById(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, setting, (standby == null ? null : (PreferenceChangeListener2) standby.getOnPreferenceChangeListener()));
        activity.unregisterPreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);

        // Standby is registered when standby is disabled or when the graphics refresh rate is
        // below 60. Either condition alone is enough.
        if (DisplayUtil.isStandbyDisabled(activity)) {
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
        }

        if (WidgetHelper.getWidgetGfxRefreshRate(activity) < 60) {
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
        }

        activity.unregisterPreference(R.string.PREFSKEY_WIDGETS_ADD);
        activity.unregisterPreference(R.string.PREFSKEY_WIDGETS_LOOK);
        activity.unregisterPreference(R.string.PREFSKEY_WIDGETS);
        activity.unregisterPreference(R.string.PREFSKEY_WIDGETS_CONTENT);
        activity.unregisterPreference(R.string.PREFSKEY_WIDGET_LOAD);
        activity.unregisterPreference(R.string.PREFSKEY_WIDGET_SAVE);
        activity.unregisterPreference(R.string.PREFSKEY_WIDGET_SHARE);

        // Widget prefs are saved before the widget list is read below.
        saveWidgetPrefs();

        // Ensure that we've initialized the widget list
        lib3c_widget_base.ensureInitialized(activity);

        // This local shadows the widgetCount field. It reflects the list after ensureInitialized
        // and is used only to choose the branch below.
        int widgetCount = lib3c_widget_base.widgetIds.size();

        // Enable/disable actions depending on current status
        if (widgetCount != 0) {
            Preference load = screen.findPreference(getString(R.string.PREFSKEY_WIDGET_LOAD));
            if (load != null) load.setOnPreferenceClickListener(new WidgetPrefsClickListener(this, activity, 0));
            Preference save = screen.findPreference(getString(R.string.PREFSKEY_WIDGET_SAVE));
            if (save != null) save.setOnPreferenceClickListener(new WidgetPrefsClickListener(this, activity, 1));
            Preference share = screen.findPreference(getString(R.string.PREFSKEY_WIDGET_SHARE));
            if (share != null) share.setOnPreferenceClickListener(new WidgetPrefsClickListener(this, activity, 2));

            activity.unregisterPreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE);
            activity.unregisterPreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);
            // typeIndex maps the raw type to the case values. Types 1, 2 and 7 register the
            // graphics rate and standby; 4 and 5 also register the plain refresh rate.
            int widgetType = ListUtils.typeIndex(WidgetHelper.getWidgetType2(activity, lib3c_widget_base_prefs.widgetId));
            switch (widgetType) {
                case 1:
                case 2:
                    activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                    activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
                    break;
                case 4:
                case 5:
                    activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_REFRESH_RATE, null);
                    activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                    activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
                    break;
                case 7:
                    activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                    activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
                    break;
                default:
                    // DO NOTHING
            }

            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGETS_ADD, null);
        } else {
            // With no widgets, every widget-specific action and rate is registered with no
            // preference object. The look entry is passed only when it exists.
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_LOAD, null);
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_SAVE, null);
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_SHARE, null);
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGETS_CONTENT, null);
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_REFRESH_RATE, null);
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);

            Preference leds = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_LOOK));
            if (leds != null) {
                activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGETS_LOOK, leds);
            }
        }

        // Import and add to home always enabled
        Preference importp = screen.findPreference(getString(R.string.PREFSKEY_WIDGET_IMPORT));
        if (importp != null) {
            importp.setOnPreferenceClickListener(new WidgetPrefsClickListener(this, activity, 3));
        }
        Preference homep = screen.findPreference(getString(R.string.PREFSKEY_WIDGET_ADD_HOME));
        if (homep != null) {
            // On API 26 and later, the add-to-home entry gets action 4. Earlier versions register
            // it with the preference instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                homep.setOnPreferenceClickListener(new WidgetPrefsClickListener(this, activity, 4));
            }
            else {
                activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_ADD_HOME, homep);
            }
        }
        // Four pin slots are filled from the dynamic shortcuts. Slot n shows shortcut n-1 or, if
        // there is none, a blank pin entry. A slot is disabled when fewer than n-1 shortcuts
        // exist, so only one blank slot follows the used ones. With 1 shortcut: slot 1 shows it,
        // slot 2 is blank, and slots 3 and 4 are disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<ShortcutInfo> infos = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
            setupPinShortcut(myScreen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT, (infos.isEmpty() ? null : infos.get(0)), false);
            setupPinShortcut(myScreen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT2, (infos.size() < 2 ? null : infos.get(1)), infos.isEmpty());
            setupPinShortcut(myScreen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT3, (infos.size() < 3 ? null : infos.get(2)), (infos.size() < 2));
            setupPinShortcut(myScreen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT4, (infos.size() < 4 ? null : infos.get(3)), (infos.size() < 3));
        }
        else {
            // No pinned shortcuts with API < 30
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT, null);
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT2, null);
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT3, null);
            activity.registerPreference(myScreen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT4, null);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void setupPinShortcut(PreferenceScreen screen, int resId, @Nullable ShortcutInfo si, boolean disable) {
        if (disable) {
            settings.registerPreference(screen, resId, null);
            return;
        }
        final Preference widgetHomeAdd = screen.findPreference(getString(resId));
        settings.unregisterPreference(resId);

        if (widgetHomeAdd != null) {
            if (si != null) {
                Intent intent = si.getIntent();
                // prepareIntent runs before the null check below.
                StringUtils3.prepareIntent(intent);
                widgetHomeAdd.setTitle(getString(R.string.prefs_widget_pin_home_edit) + ": " + si.getShortLabel());

                if (intent != null) {
                    // The icon is looked up by the "ccc71.shortcut.ID" extra, with a default of 0.
                    // extra2 is the light-theme icon and extra1 the dark one. No match leaves the
                    // current icon.
                    ItemDescriptor desc = ThemeHelper.findItem(intent.getIntExtra("ccc71.shortcut.ID", 0));
                    if (desc != null) {
                        if (DisplayUtil.isLightTheme()) {
                            widgetHomeAdd.setIcon(desc.extra2);
                        } else {
                            widgetHomeAdd.setIcon(desc.extra1);
                        }
                    }
                }
            }
            else {
                widgetHomeAdd.setTitle(R.string.prefs_widget_pin_home);
                if (DisplayUtil.isLightTheme()) {
                    widgetHomeAdd.setIcon(R.drawable.collections_view_as_list_light);
                } else {
                    widgetHomeAdd.setIcon(R.drawable.collections_view_as_list);
                }
            }
            widgetHomeAdd.setOnPreferenceClickListener(new ColorClickListener(11, this, si));
        }
    }

    @SuppressWarnings("SameParameterValue")
    public final void populateRefreshRates(ListPreference preference, int cells) {
        int i;

        String allText = getString(R.string.text_every).toLowerCase(Locale.getDefault());
        String[] rates = getResources().getStringArray(R.array.settings_widget_gfx_refresh_rates);

        // The entries array is changed in place and never set back on the preference.
        CharSequence[] entries = preference.getEntries();

        int base = 36;
        base *= cells;
        if (PowerUtil.isDoubleRate(getActivity())) base *= 2;

        // try to scale down refresh rates to reflect updated widget rate
        final int[] timers = { 60, 120, 300, 600, 900, 1800 };
        // At most six entries are rewritten, one per timer. The rates array must also have at
        // least that many items.
        int last = entries.length;
        if (last > 6)
            last = 6;

        for (i=0; i<last; ++i) {
            // A long cast keeps the product from overflowing int.
            entries[i] = FormatUtils.formatDuration((long) base * timers[i]) + " " + allText + " " + rates[i];
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 532 on API 30 and later, the four pin slots are rebuilt from the
        // current dynamic shortcuts, using the same rules as setupPreferences.
        if (requestCode == 532 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<ShortcutInfo> infos = settings.getSystemService(ShortcutManager.class).getDynamicShortcuts();
            setupPinShortcut(screen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT, (infos.isEmpty() ? null : infos.get(0)), false);
            setupPinShortcut(screen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT2, (infos.size() < 2 ? null : infos.get(1)), infos.isEmpty());
            setupPinShortcut(screen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT3, (infos.size() < 3 ? null : infos.get(2)), (infos.size() < 2));
            setupPinShortcut(screen, R.string.PREFSKEY_WIDGET_PIN_SHORTCUT4, (infos.size() < 4 ? null : infos.get(3)), (infos.size() < 3));
        }
        // Clean up UI export
        else if (requestCode == 8) {
            // For request code 8, the exported zip in the app's cache folder is deleted.
            File f = new File(DisplayUtil.getDataPath(getActivity()).concat("/cache/at_widgets.zip"));
            // If a plain delete fails, deletion is retried through lib3c_root.
            if (!f.delete()) {
                lib3c_root.deleteFile(f.getPath(), false);
            }
        }
    }

    public final void updateWidgetPreferences(PreferenceScreen screen) {
        // This uses the raw widget type, not typeIndex. Only types 3, 4, 6 and 7 are checked for a
        // lock.
        int widgetType = WidgetHelper.getWidgetType2(settings, lib3c_widget_base_prefs.widgetId);
        switch (widgetType) {
            case 3:
            case 4:
            case 6:
            case 7:
                String widgetsID = PrefsHolder.getInstance().getWidgetsID();
                // When the widgets id is not unlocked, the six entries stripped in hidePreferences
                // get locked-click handling again, and the add entry is registered.
                boolean enabled = PrefsHolder.isUnlocked(settings, widgetsID, true);
                if (!enabled) {
                    settings.bindLockedClick(screen, R.string.PREFSKEY_WIDGETS_LOOK, widgetsID);
                    settings.bindLockedClick(screen, R.string.PREFSKEY_WIDGETS_CONTENT, widgetsID);
                    settings.bindLockedClick(screen, R.string.PREFSKEY_WIDGET_LOAD, widgetsID);
                    settings.bindLockedClick(screen, R.string.PREFSKEY_WIDGET_IMPORT, widgetsID);
                    settings.bindLockedClick(screen, R.string.PREFSKEY_WIDGET_SAVE, widgetsID);
                    settings.bindLockedClick(screen, R.string.PREFSKEY_WIDGET_SHARE, widgetsID);
                    Preference widgetsPreference = screen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ADD));
                    settings.registerPreference(screen, R.string.PREFSKEY_WIDGETS_ADD, widgetsPreference);
                }
                break;
        }
    }

    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?page_id=314";
    }
}
