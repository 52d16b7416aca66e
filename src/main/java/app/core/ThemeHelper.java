package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.Insets;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.ui.lib3c_app_settings;
import lib3c.ui.lib3c_shortcuts;

/**
 * Theme, layout and shortcut helpers shared by the screens: the theme of a screen, text scaling
 * and colours of its views, list scroll states, the app's shortcuts and their intents, web links.
 */
public class ThemeHelper {
    /** The shortcuts the app offers, loaded by loadShortcuts. */
    public static ItemDescriptor[] shortcuts = new ItemDescriptor[0];
    static AppSettingsHooks instance;
    /** The theme the screens were made with, to tell when a change needs them recreated. */
    static int appliedTheme;
    /** The theme each screen was made with. */
    static final java.util.WeakHashMap<Activity, Integer> activityThemes = new java.util.WeakHashMap<>();

    public static AppSettingsHooks getInstance() {
        if (instance == null) {
            instance = new lib3c_app_settings();
        }
        return instance;
    }

    // Themes

    public static int getThemeRes() {
        return DisplayUtil.isLightTheme() ? R.style.AT_Theme_Light : R.style.AT_Theme_Dark;
    }

    public static int getActivityTheme() {
        return getThemeRes();
    }

    public static int getDialogTheme() {
        return DisplayUtil.isLightTheme() ? R.style.AT_Theme_Dialog_Light : R.style.AT_Theme_Dialog_Dark;
    }

    public static void setupTheme(Activity activity) {
        appliedTheme = getThemeRes();
        activityThemes.put(activity, appliedTheme);
        activity.setTheme(appliedTheme);
    }

    public static void applyTheme(Activity activity) {
        setupTheme(activity);
    }

    public static void prepareActivity(Activity activity) {
        DisplayUtil.init(activity);
    }

    public static void registerActivity(Activity activity) {
        prepareActivity(activity);
    }

    /** Recreates the screen when the theme changed while it was away. */
    public static void applyPendingTheme(Activity activity) {
        if (shouldRecreate(activity)) {
            activity.recreate();
        }
    }

    public static void refreshTheme(Activity activity) {
        applyPendingTheme(activity);
    }

    public static boolean shouldRecreate(Activity activity) {
        Integer theme = activity != null ? activityThemes.get(activity) : null;
        return theme != null && theme != 0 && theme != getThemeRes();
    }

    /** Scales the text of a screen's content by the font size setting. */
    public static void applyStyle(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            float scale = DisplayUtil.getTextScale();
            applyScale(activity, (ViewGroup) content, scale, scale * 0.7f);
        }
    }

    /** A context in the app's language and theme. */
    public static Context wrapContext(Context context) {
        String lang = DisplayUtil.getLanguage(context);
        if (lang.length() != 0) {
            android.content.res.Configuration config = new android.content.res.Configuration(context.getResources().getConfiguration());
            config.setLocale(new java.util.Locale(lang));
            context = context.createConfigurationContext(config);
        }
        return context;
    }

    public static Context getThemedContext(Context context) {
        return new ContextThemeWrapper(wrapContext(context), getThemeRes());
    }

    /** The context the overlay windows are made and added with: the application's, which outlives the caller. */
    public static Context getWindowContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static void applyLanguage(Context context) {
        DisplayUtil.applyLocale(context);
    }

    /** Lays out a screen: the content of the layout takes the theme's text scale. */
    public static void setupLayout(Activity activity, ViewGroup layout) {
        if (layout != null) {
            applyTheme(activity, layout);
        }
    }

    /** Scales the text of the views of a layout by the font size setting. */
    public static void applyTheme(Context context, ViewGroup layout) {
        float scale = DisplayUtil.getTextScale();
        applyScale(context, layout, scale, scale * 0.7f);
    }

    /** Scales every text view under the group: big text by scale, small text by smallScale. */
    public static void applyScale(Context context, ViewGroup group, float scale, float smallScale) {
        float base = DisplayUtil.getBaseTextSize() / DisplayUtil.getTextScale();
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyScale(context, (ViewGroup) v, scale, smallScale);
            } else if (v instanceof TextView) {
                TextView tv = (TextView) v;
                float sp = tv.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, base * (sp < base ? smallScale : scale));
            }
        }
    }

    /** Colours the text of the views under the group: colors[0] for text, colors[1] (if any) for labels. */
    public static void applyColors(Context context, ViewGroup group, int[][] colors) {
        if (colors == null || colors.length == 0 || colors[0] == null || colors[0].length == 0) {
            return;
        }
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyColors(context, (ViewGroup) v, colors);
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(colors[0][i % colors[0].length]);
            }
        }
    }

    /** Pads a view by the system bars, so its content stays clear of them. */
    public static void applyInsets(Activity activity, View view, Insets systemBars) {
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
    }

    public static void refreshDecor(View decorView) {
        decorView.requestLayout();
        decorView.invalidate();
    }

    public static void onContentViewSet(Activity activity, String from) {
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            applyTheme(activity, (ViewGroup) content);
        }
    }

    // Theme attributes

    public static int getAttrResource(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId;
        }
        return 0;
    }

    public static Drawable getAttrDrawable(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    public static Drawable resolveDrawable(Context context, int attr) {
        return getAttrDrawable(context, attr);
    }

    public static Drawable getThemedIcon(Context context, int attr) {
        return getAttrDrawable(context, attr);
    }

    // Lists

    public static Bundle saveListState(ListView list) {
        return app.battery.UiUtils.saveListState(list);
    }

    public static void restoreListState(ListView list, Bundle state) {
        app.battery.UiUtils.restoreListState(list, state);
    }

    public static Bundle saveScrollState(ExpandableListView list) {
        return saveListState(list);
    }

    public static void restoreScrollState(ExpandableListView list, Bundle state) {
        restoreListState(list, state);
    }

    /** The scroll position and the expanded groups of a list. */
    public static Bundle saveState(ExpandableListView list) {
        Bundle bundle = saveListState(list);
        if (bundle != null && list.getExpandableListAdapter() != null) {
            ArrayList<Integer> expanded = new ArrayList<>();
            int count = list.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < count; i++) {
                if (list.isGroupExpanded(i)) {
                    expanded.add(i);
                }
            }
            bundle.putIntegerArrayList("expanded", expanded);
        }
        return bundle;
    }

    public static void restoreState(ExpandableListView list, Bundle state) {
        if (state == null) {
            return;
        }
        ArrayList<Integer> expanded = state.getIntegerArrayList("expanded");
        if (expanded != null && list.getExpandableListAdapter() != null) {
            int count = list.getExpandableListAdapter().getGroupCount();
            for (int group : expanded) {
                if (group < count) {
                    list.expandGroup(group);
                }
            }
        }
        restoreListState(list, state);
    }

    // Keyboard

    public static void showKeyboard(Context context, EditText input) {
        input.setSelectAllOnFocus(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(input, 0);
        // the whole text is selected, so typing replaces it
        if (input.getText() != null)
            input.setSelection(0, input.getText().length());
    }

    public static void focusEditor(Context context, EditText input) {
        showKeyboard(context, input);
    }

    // Shortcuts

    /** Loads the shortcuts; each one takes the label its name string (order) gives, as the picker shows it. */
    public static void loadShortcuts(Context context) {
        if (shortcuts.length == 0) {
            ItemDescriptor[] all = new lib3c_shortcuts().getAllShortcuts();
            Context c = context != null ? context : DisplayUtil.getContext();
            for (ItemDescriptor item : all) {
                if (item.order != 0 && c != null) {
                    item.label = c.getString(item.order);
                }
            }
            shortcuts = all;
        }
    }

    /**
     * The shortcut of that id, null when there is none. An entry of another app may share an id
     * with one of this app's screens (10, 11): the app's own screen is the one picked.
     */
    public static ItemDescriptor getShortcut(int id) {
        if (shortcuts.length == 0) {
            loadShortcuts(null);
        }
        ItemDescriptor other = null;
        for (ItemDescriptor item : shortcuts) {
            if (item.type == id) {
                if (item.targetClass != null) {
                    return item;
                }
                if (other == null) {
                    other = item;
                }
            }
        }
        return other;
    }

    public static ItemDescriptor findItem(int id) {
        return getShortcut(id);
    }

    public static ItemDescriptor getItemDescriptor(int id) {
        return getShortcut(id);
    }

    /**
     * The intent a shortcut opens: its class with its extra (iconName = extra key, hint = value;
     * a key without a value is also the action its screen acts on), or the "package/class"
     * component of its value.
     */
    public static Intent getShortcutIntent(Context context, ItemDescriptor item) {
        Intent intent;
        if (item.targetClass != null) {
            intent = new Intent(context, item.targetClass);
            if (item.iconName != null) {
                if (item.hint == null) {
                    intent.setAction(item.iconName);
                }
                intent.putExtra(item.iconName, item.hint);
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            if (item.value != null) {
                intent.setComponent(ComponentName.unflattenFromString(item.value));
            }
        }
        intent.putExtra("ccc71.shortcut.ID", item.type);
        return intent;
    }

    public static Intent getIntent(Context context, ItemDescriptor item) {
        return item == null ? null : getShortcutIntent(context, item);
    }

    public static Intent getLaunchIntent(Context context, ItemDescriptor item) {
        Intent intent = getIntent(context, item);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /** The screen a notification of that weight opens: the shortcut of that id (its class and extras). */
    public static ItemDescriptor getActivityClass(int weight) {
        return getShortcut(weight);
    }

    /** The intent that opens that screen from a notification, in a task of its own. */
    public static Intent createIntent(Context context, ItemDescriptor item) {
        return getLaunchIntent(context, item);
    }

    // Services

    /** True when one of the app's services runs. */
    public static boolean isRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (context.getPackageName().equals(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** True when battery monitoring is on, so widgets and line overlays are kept up to date. */
    public static boolean isAutomationEnabled(Context context) {
        return DisplayUtil.isHistoryEnabled(context);
    }

    /** True while the battery service runs, so it can take new settings. */
    public static boolean isAvailable(Context context) {
        return isRunning(context);
    }

    /**
     * Help's ads consent entry: the consent of the ads is asked for again through the consent
     * service (UiUtils.requestConsent); force shows the consent form whatever the status.
     */
    public static void apply(FinishableActivity activity, Context appContext, boolean force) {
        app.battery.UiUtils.requestConsent(activity, appContext, force);
    }

    /**
     * Signs a request with the app's community key (EC, in the Android key store); "" when the key
     * is missing or signing fails.
     */
    public static String sign(String data) {
        try {
            java.security.KeyStore ks = java.security.KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            java.security.KeyStore.Entry entry = ks.getEntry("lib3c_community_ec_v1", null);
            if (!(entry instanceof java.security.KeyStore.PrivateKeyEntry)) {
                return "";
            }
            java.security.Signature signature = java.security.Signature.getInstance("SHA256withECDSA");
            signature.initSign(((java.security.KeyStore.PrivateKeyEntry) entry).getPrivateKey());
            signature.update(data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(signature.sign(), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    // Links

    /** Opens a web page; a store page the device cannot open is retried with the market scheme. */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                openUrl(context, url.replace("https://play.google.com/store/apps/details?id=", "market://details?id="));
            }
        }
    }
}
