/*
 * One class serves many settings preferences: the kind fixed at construction picks which branch of
 * onPreferenceChange, onPreferenceClick or onDialogResult runs. The settings screen doubles as the
 * Context for resources, stored settings and toasts. Most change branches write the new value
 * through a SettingsEditor and then refresh an overlay, a widget or the screen; a false return
 * refuses the change. The language branch creates a second handler of kind 13 as its success
 * callback, whose onResultReady shows a success toast.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import androidx.preference.Preference;

import ccc71.bmw.R;

import java.util.Locale;

import lib3c.indicators.lib3c_indicators_service;
import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

public final class PrefChangeHandler implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, DialogResultListener, ResultListener, PreferenceChangeListener2 {
    public final int kind;
    public final lib3c_ui_settings settings;

    public PrefChangeHandler(Object source, lib3c_ui_settings settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    public PrefChangeHandler(lib3c_ui_settings settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.kind) {
            case 0: {
                lib3c_ui_settings context = this.settings;
                String str = (String)newValue;
                try {
                    // A value that is not an integer throws, is caught, logged, and returns false
                    // so the preference keeps its old value; the third argument is 0 here and 1 in
                    // the next branch.
                    new CapacityTask(context, Integer.parseInt(str), 0).execute(new Void[0]);
                }
                catch (Exception ignored) {
                    Log.e("", "Failed to override capacity: " + str);
                    return false;
                }
            } return true;
            case 1: {
                lib3c_ui_settings context = this.settings;
                String str = (String)newValue;
                try {
                    new CapacityTask(context, Integer.parseInt(str), 1).execute(new Void[0]);
                }
                catch (Exception ignored) {
                    Log.e("", "Failed to update capacity: " + str);
                    return false;
                }
            } return true;
            case 2: {
                lib3c_ui_settings context = this.settings;
                // Only a true Boolean with ThemeHelper.isAvailable acts; switching off is accepted
                // without any other work.
                if (newValue instanceof Boolean) {
                    if ((Boolean)newValue) {
                        if (ThemeHelper.isAvailable(context))
                            PowerUtil.handle(context);
                    }
                }
            } return true;
            case 3: {
                Context context = this.settings;
                String str = (String)newValue;
                int level = 100;
                try {
                    level = Integer.parseInt(str);
                }
                catch (NumberFormatException ignored) {
                }
                // out-of-range limits are reset to 100
                if (level < 40 || level > 100) {
                    PrefsStore store = DisplayUtil.getStore();
                    SettingsEditor editor = new SettingsEditor(store);
                    editor.putString(context.getString(R.string.PREFSKEY_CHARGE_LIMIT), "100");
                    DisplayUtil.save(editor);
                    return false;
                }
            } return true;
            case 11: {
                Context context = this.settings;
                boolean value = (Boolean)newValue;
                // The value is written here, before true is returned, because the preference
                // framework persists it only after the listener accepts; without this the refresh
                // would read the old state.
                SettingsEditor editor = DisplayUtil.editor();
                editor.putBoolean(context.getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), value);
                editor.commit();
                lib3c_indicators_service.refreshOverlay(context);
            } return true;
            case 12: {
                Context context = this.settings;
                Object[] args = new Object[] { context };
                boolean value = (Boolean)newValue;
                SettingsEditor editor = DisplayUtil.editor();
                editor.putBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF), value);
                editor.commit();
                try {
                    // Reflection calls refreshServiceState(Context) on a new instance made with
                    // its no-argument constructor; any failure is logged and the change is still
                    // accepted.
                    lib3c_overlay_widget_receiver.class.getMethod("refreshServiceState", Context.class)
                            .invoke(lib3c_overlay_widget_receiver.class.newInstance(), args);
                } catch (Exception e) {
                    Log.e("", "Failed to update overlay widget state", e);
                }
            } return true;
            case 14: {
                lib3c_ui_settings context = this.settings;
                lib3c_ui_settings.reload(context);
            } return true;
            case 15: {
                Context context = this.settings;
                boolean value = (Boolean)newValue;
                SettingsEditor editor = DisplayUtil.editor();
                editor.putBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF), value);
                editor.commit();
                overlay_widget_prefs.scheduleRefresh(context);
            } return true;
            case 16: {
                Context context = this.settings;
                boolean value = (Boolean)newValue;
                SettingsEditor editor = DisplayUtil.editor();
                editor.putBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_SHOW_ICONS), value);
                editor.commit();
                overlay_widget_prefs.scheduleRefresh(context);
            } return true;
            case 17:
            case 18:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24: {
                lib3c_ui_settings context = this.settings;
                overlay_widget_prefs.scheduleRefresh(context);
            } return true;
            case 20: {
                lib3c_ui_settings context = this.settings;
                // The parsed number is not kept; non-numeric text throws NumberFormatException out
                // of the listener before the refresh runs.
                Integer.parseInt((String)newValue);
                overlay_widget_prefs.scheduleRefresh(context);
            } return true;
            case 5: {
                lib3c_ui_settings context = this.settings;
                String current = DisplayUtil.getLanguage(context);
                String newLangCode = (String)newValue;
                // Choosing the current language returns false and loads nothing.
                if (!current.equals(newLangCode)) {
                    // only the language part of a tag such as "en-GB" is requested
                    int pos = newLangCode.indexOf("-");
                    // For example "en-GB" becomes "en", and a tag without a dash is used whole.
                    String newLang = (pos != -1)?newLangCode.substring(0, pos):newLangCode;

                    // Asynchronously load the selected language
                    LocaleRequest builder = new LocaleRequest();
                    Locale locale = Locale.forLanguageTag(newLang);
                    builder.locales.add(locale);
                    LocaleRequest localesToLoad = new LocaleRequest(builder);
                    PrefsComponent component;
                    // The shared PrefsComponent is made once under the class lock, using the
                    // application context when there is one.
                    synchronized (BatteryUiUtils.class) {
                        if (BatteryUiUtils.instance == null) {
                            Context applicationContext = context.getApplicationContext();
                            AppContextHolder holder = new AppContextHolder(applicationContext == null ? context : applicationContext);
                            BatteryUiUtils.instance = new PrefsComponent(holder);
                        }
                        component = BatteryUiUtils.instance;
                    }
                    PrefsProvider prefs = (PrefsProvider) component.providerHolder.get();
                    ToastUtils.show(this.settings, R.string.text_loading);
                    PendingTask task = prefs.load(localesToLoad);
                    // A kind 13 handler runs on the main executor when the load succeeds, and its
                    // onResultReady shows the success toast.
                    PrefChangeHandler onLoaded = new PrefChangeHandler(context, 13);
                    PendingTaskImpl taskImpl = (PendingTaskImpl) task;
                    TaskExecutor mainExecutor = MainThread.EXECUTOR;
                    taskImpl.listeners.add(new SuccessListenerEntry(mainExecutor, onLoaded));
                    taskImpl.notifyListeners();
                    taskImpl.addListener(new MultiCallback(16, context, preference, newValue));
                    taskImpl.listeners.add(new SuccessListenerEntry(mainExecutor, new LanguageCallback(context, current, 1)));
                    taskImpl.notifyListeners();
                    return true;
                }
            } return false;
            // Every kind not listed above lands here and expects a Boolean, which it stores as the
            // overlay widget enable flag.
            default: {
                Context context = this.settings;
                boolean value = (Boolean)newValue;
                SettingsEditor editor = DisplayUtil.editor();
                editor.putBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), value);
                editor.commit();
                overlay_widget_prefs.scheduleRefresh(context);
            } return true;
        }
    }

    /**
     * Reached through the kind 13 instance registered by the language branch.
     */
    @Override
    public void onResultReady(Object result) {
        ToastUtils.show (this.settings, R.string.text_op_success);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        lib3c_ui_settings context = this.settings;
        // A true return marks the click as handled; kinds 9 and the default return false.
        switch (kind) {
            case 4: 
                lib3c_shortcut_service.applyShortcutState(context);
                return true;
            case 6: {
                SettingsEditor editor = DisplayUtil.editor();
                // Clearing the hidden items and setting the positions to 0 resets the navigation
                // bar, and the reload that follows shows the change.
                editor.putStrings("PREFS.NAV.BAR.HIDDEN.ITEMS", null);
                editor.putInt("PREFS.NAV.BAR.ITEM.POSITIONS", 0);
                DisplayUtil.save(editor);
                lib3c_ui_settings.reload(context);
                ToastUtils.show(context, R.string.text_op_success);
                return true;
            }
            case 9: 
                // The subscription model opens the subscription dialog; otherwise the in-app
                // purchase dialog opens.
                if (PrefsHolder.get().isSubscribeModel())
                    new SubscriptionDialog(context, null).show();
                else
                    new InAppDialog(context, null).show();
                return false;
            default: 
                ThemeHelper.apply(context, context.getApplicationContext(), true);
                return false;
        }
    }

    @Override
    public void onDialogResult(boolean result) {
        lib3c_ui_settings context = this.settings;
        switch (kind) {
            // For kind 7 only a positive answer starts LoadTask; a negative one does nothing.
            case 7:
                if (result) {
                    new LoadTask(10, context).execute(new Void[0]);
                }
                return;
            default:
                // Every other kind shows this toast whatever the answer was.
                ToastUtils.show(context, R.string.yes_no_app_data_linked);
        }
    }
}
