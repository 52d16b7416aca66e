package app.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import ccc71.bmw.R;

import java.util.Locale;

import lib3c.lib3c_root;

/**
 * The app's settings: the preference store and its editors, and the display settings read from it
 * (theme, colours, text scale, temperature unit, notification shortcut, graph flags).
 */
public class DisplayUtil {
    public static Context context;
    public static PrefsStore store;

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        store = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /** init under the name the overlay's task calls it by. */
    public static void initialize(Context ctx) {
        init(ctx);
    }

    static Context getContext() {
        if (context == null) {
            init(lib3c_root.getAppContext());
        }
        return context;
    }

    // The preference store under the names its callers use

    public static PrefsStore getPrefs() {
        if (store == null) {
            init(getContext());
        }
        return store;
    }

    public static PrefsStore getSettings() {
        return getPrefs();
    }

    public static PrefsStore getPreferences() {
        return getPrefs();
    }

    public static PrefsStore getPrefsStore() {
        return getPrefs();
    }

    public static PrefsStore getStore() {
        return getPrefs();
    }

    public static void loadSettings(Context ctx) {
        init(ctx);
    }

    // Editors, and their commit under the names its callers use

    public static PrefsEditor getEditor() {
        return new PrefsEditor(getPrefs());
    }

    public static PrefsEditor edit() {
        return getEditor();
    }

    public static PrefsEditor editPrefs() {
        return getEditor();
    }

    public static PrefsEditor editPreferences() {
        return getEditor();
    }

    public static PrefsEditor getPrefsEditor() {
        return getEditor();
    }

    public static SettingsEditor editor() {
        return new SettingsEditor(getPrefs());
    }

    public static SettingsEditor getSettingsEditor() {
        return editor();
    }

    public static void commit(PrefsEditor editor) {
        editor.commit();
    }

    public static void commitEditor(PrefsEditor editor) {
        editor.commit();
    }

    public static void savePrefs(PrefsEditor editor) {
        editor.commit();
    }

    public static void save(PrefsEditor editor) {
        editor.commit();
    }

    public static void saveEditor(PrefsEditor editor) {
        editor.commit();
    }

    public static void savePreferences(PrefsEditor editor) {
        editor.commit();
    }

    public static void applyEditor(PrefsEditor editor) {
        editor.apply();
    }

    // Single values

    public static String getStringPref(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static String getString(String key, String def) {
        return getStringPref(key, def);
    }

    public static String getPref(String key, String def) {
        return getStringPref(key, def);
    }

    public static void putStringPref(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    public static void putBooleanPref(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    /** Reads an int setting; the default comes first. */
    public static int getInt(int def, String key) {
        return getPrefs().getInt(key, def);
    }

    public static int getIntPref(int def, String key) {
        return getInt(def, key);
    }

    /** Writes an int setting; the value comes first. */
    public static void putInt(int value, String key) {
        getEditor().putInt(key, value).commit();
    }

    public static void setIntPref(int value, String key) {
        putInt(value, key);
    }

    /** The flags of a graph screen, saved under its own key. */
    public static int loadGraphFlags(int def, String key) {
        return getInt(def, key);
    }

    public static void saveGraphFlags(int flags, String key) {
        putInt(flags, key);
    }

    // Theme

    /** The theme setting: AppCompatDelegate.MODE_NIGHT_NO (light), MODE_NIGHT_YES (dark) or -1 (follow the system). */
    public static int getThemeMode() {
        return getPrefs().getInt(getContext().getString(R.string.PREFSKEY_LIGHT_THEME), AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public static boolean isLightTheme() {
        int mode = getThemeMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            return (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
        }
        return mode == AppCompatDelegate.MODE_NIGHT_NO;
    }

    public static boolean isDarkTheme() {
        return !isLightTheme();
    }

    /** Follows the system night mode: stores light or dark without making it the user's choice. */
    public static void setLightTheme(Context ctx, boolean light) {
        AppCompatDelegate.setDefaultNightMode(light ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
    }

    /** Applies the theme setting to an activity; -1 takes the current setting. */
    public static void setTheme(Activity activity, int mode) {
        if (mode == -1) {
            mode = getThemeMode();
        }
        AppCompatDelegate.setDefaultNightMode(mode);
        activity.setTheme(ThemeHelper.getThemeRes());
    }

    public static int getThemeColor() {
        return getPrefs().getInt(getContext().getString(R.string.PREFSKEY_SYSTEM_COLOR), isLightTheme() ? 0xff0277bd : 0xff29b6f6);
    }

    public static int getUsageColor() {
        return getPrefs().getInt(getContext().getString(R.string.PREFSKEY_USAGE_COLOR), 0xffff8800);
    }

    public static int getTextColor() {
        return isLightTheme() ? 0xff000000 : 0xffffffff;
    }

    /** The text scale from the font size setting, in percent of the default size. */
    public static float getTextScale() {
        try {
            return Integer.parseInt(getPrefs().getString(getContext().getString(R.string.PREFSKEY_FONT_SIZE), "100", false)) / 100f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    /** The base text size in sp, scaled by the font size setting. */
    public static float getBaseTextSize() {
        return 14f * getTextScale();
    }

    // Language

    public static String getLanguage(Context ctx) {
        return getPrefs().getString(getContext().getString(R.string.PREFSKEY_LANGUAGE), "", true);
    }

    /** The language to show: the setting, or the configuration's when none is set. */
    public static String getLanguage(Context ctx, Configuration config) {
        String lang = getLanguage(ctx);
        if (lang.length() == 0 && config != null && config.locale != null) {
            lang = config.locale.getLanguage();
        }
        return lang;
    }

    public static void applyLocale(Context ctx) {
        String lang = getLanguage(ctx);
        if (lang.length() != 0) {
            Configuration config = ctx.getResources().getConfiguration();
            config.setLocale(new Locale(lang));
            ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
        }
    }

    // Temperature: values come in tenths of a degree Celsius

    /** 0 for Celsius, 1 for Fahrenheit. */
    public static int getTemperatureScale(Context ctx) {
        try {
            return Integer.parseInt(getPrefs().getString(getContext().getString(R.string.PREFSKEY_TEMPERATURE), "0", false));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getFormatMode(Context ctx) {
        return getTemperatureScale(ctx);
    }

    public static String getTemperatureUnit(Context ctx) {
        return getTemperatureScale(ctx) == 1 ? "°F" : "°C";
    }

    public static String getUnitLabel(Context ctx) {
        return getTemperatureUnit(ctx);
    }

    public static float convertTemperature(int scale, int tenths) {
        float celsius = tenths / 10f;
        return scale == 1 ? celsius * 9f / 5f + 32f : celsius;
    }

    public static String formatTemperature(int scale, int tenths) {
        return String.format(Locale.getDefault(), "%.1f%s", convertTemperature(scale, tenths), scale == 1 ? "°F" : "°C");
    }

    /** A temperature in whole degrees Celsius (a watch condition's), in the unit named. */
    public static String formatTemperature(String unit, int degrees) {
        return formatTemperature("°F".equals(unit) ? 1 : 0, degrees * 10);
    }

    public static String formatTemperature(Context ctx, int tenths) {
        return formatTemperature(getTemperatureScale(ctx), tenths);
    }

    /** A temperature in degrees Celsius. */
    public static String formatTemperature(Context ctx, float celsius) {
        return formatTemperature(getTemperatureScale(ctx), Math.round(celsius * 10));
    }

    // Notification shortcut

    /** The shortcut shown in the notification, -1 when none is set. */
    public static int getShortcutId(Context ctx) {
        try {
            return Integer.parseInt(getPrefs().getString(getContext().getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT), "-1", false));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int getShortcutState(Context ctx) {
        return getShortcutId(ctx);
    }

    public static int getNotificationShortcut(Context ctx) {
        return getShortcutId(ctx);
    }

    /** True when the battery state is shown: in the notification shortcut or by an icon pack. */
    public static boolean isNotificationEnabled(Context ctx) {
        return getShortcutId(ctx) != -1 || PackageStore.hasIconPackages(ctx);
    }

    /** The charge level the app acts at (the charge limit, 40 to 99), -1 when none is set. */
    public static int getAlertLevel(Context ctx) {
        try {
            int limit = Integer.parseInt(getPrefs().getString(getContext().getString(R.string.PREFSKEY_CHARGE_LIMIT), "100", false));
            return limit >= 40 && limit < 100 ? limit : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // Monitoring and device state

    /** True when battery history is recorded (the monitoring setting). */
    public static boolean isHistoryEnabled(Context ctx) {
        return getPrefs().getBoolean(getContext().getString(R.string.PREFSKEY_BATT_MONITORING), true);
    }

    public static boolean isRecording(Context ctx) {
        return isHistoryEnabled(ctx);
    }

    /** The history features (markers, clearing, resetting, comparing) need recorded history. */
    public static boolean isFeatureAvailable(Context ctx) {
        return isHistoryEnabled(ctx);
    }

    public static boolean isKeyguardLocked(Context ctx) {
        KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /** Standby refresh needs the screen-off state, which a device in interactive mode reports. */
    public static boolean supportsStandby(Context ctx) {
        return ctx.getSystemService(Context.POWER_SERVICE) instanceof PowerManager;
    }

    public static boolean isStandbyDisabled(Context ctx) {
        return !getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
    }

    // Folders

    public static String getDataPath(Context ctx) {
        return ctx.getApplicationInfo().dataDir;
    }

    public static String getWorkDir(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    // Services

    public static boolean bindService(Context ctx, Intent intent, ServiceConnection connection) {
        try {
            return ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean bindServiceSafely(Context ctx, Intent intent, ServiceConnection connection) {
        return bindService(ctx, intent, connection);
    }

    public static void unbindService(Context ctx, ServiceConnection connection) {
        try {
            ctx.unbindService(connection);
        } catch (Exception e) {
            // not bound
        }
    }

    public static void unbindServiceSafely(Context ctx, ServiceConnection connection) {
        unbindService(ctx, connection);
    }

    // Theme colours and styles

    public static int getPrimaryColor() {
        return getThemeColor();
    }

    public static int getAccentColor() {
        return getPrefs().getInt(getContext().getString(R.string.PREFSKEY_USER_COLOR), isLightTheme() ? 0xffef6c00 : 0xffffa726);
    }

    /** The colour of kernel and other non-app entries, the third theme colour. */
    public static int getKernelColor() {
        return getPrefs().getInt(getContext().getString(R.string.PREFSKEY_KERNEL_COLOR), isLightTheme() ? 0xff2e7d32 : 0xff66bb6a);
    }

    public static int getSecondaryColor() {
        return getAccentColor();
    }

    /** The colour of the selected series of a graph. */
    public static int getSelectionColor() {
        return getAccentColor();
    }

    public static int getSystemTint() {
        return getThemeColor();
    }

    public static int getUserTint() {
        return getAccentColor();
    }

    /** The tints under the names the theme colours screen calls. */
    public static int getUserColor() {
        return getUserTint();
    }

    public static int getSystemColor() {
        return getSystemTint();
    }

    public static int getSeparatorColor() {
        return isLightTheme() ? 0x40000000 : 0x40ffffff;
    }

    /** The colour of the notification icon, the theme colour unless colouring is off. */
    public static int getNotificationColor() {
        return getThemeColor();
    }

    public static int getNotifColor() {
        return getNotificationColor();
    }

    /** True when the system colour is set, so themed colours are used instead of the defaults. */
    public static boolean isColorEnabled() {
        return getPrefs().contains(getContext().getString(R.string.PREFSKEY_SYSTEM_COLOR));
    }

    public static boolean isThemeEnabled() {
        return isColorEnabled();
    }

    /** True when an icon theme other than the default (0) is chosen. */
    public static boolean hasThemedIcons() {
        return !"0".equals(getPrefs().getString(getContext().getString(R.string.PREFSKEY_ICON_THEME), "0", false));
    }

    public static int getThemeStyle() {
        return ThemeHelper.getThemeRes();
    }

    /** The light theme stands as the alternative to the default dark one. */
    public static boolean isAltTheme() {
        return isLightTheme();
    }

    public static boolean isBlackTheme() {
        return isDarkTheme();
    }

    public static boolean isMaterialTheme() {
        return StringUtils3.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    /** Light icons are drawn on the dark theme. */
    public static boolean useLightIcons() {
        return isDarkTheme();
    }

    public static int getIconColor() {
        return useLightIcons() ? 0xffffffff : 0xff000000;
    }

    /** The base size of buttons and icons in dp, scaled by the font size setting. */
    public static float getBaseSize() {
        return 40f * getTextScale();
    }

    public static float getTextSize() {
        return getBaseTextSize();
    }

    /** Buttons and icons are drawn large when the font size setting is above the default. */
    public static boolean isLargeIcons() {
        return getTextScale() > 1f;
    }

    /** The graph flags of the widgets' graphs, saved under "graphFlags". */
    public static int getGraphFlags(Context ctx) {
        return getInt(5, "graphFlags");
    }
}
