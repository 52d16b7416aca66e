/*
 * Handles clicks on widget preference entries, with the action chosen by the index fixed at
 * construction. Index 0 opens a file picker over the storage widgets folder, filtered by the
 * current widget's type; 1 builds the current widget's config string and asks for a name before
 * saving through WidgetPrefsFileHandler; 2 shows a list of sharing choices; 3 opens an import
 * picker in the share storage directory; any other index starts the shortcut creation activity for
 * a result. Picker results go to WidgetPrefsFileCallback and list choices to DialogClickHandler,
 * each given the prefs screen and activity. Every branch returns false after starting its dialog
 * or activity.
 */
package app.core;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import androidx.preference.Preference;

import ccc71.bmw.R;

import java.util.Date;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class WidgetPrefsClickListener implements PreferenceChangeListener {
    /**
     * Selects the click action; any value outside 0 to 3 falls to the shortcut branch.
     */
    public final int index;
    public final lib3c_widget_prefs widgetPrefs;
    public final lib3c_ui_settings uiSettings;

    public WidgetPrefsClickListener(lib3c_widget_prefs widgetPrefs, lib3c_ui_settings uiSettings, int index) {
        this.index = index;
        this.widgetPrefs = widgetPrefs;
        this.uiSettings = uiSettings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int index = this.index;
        lib3c_ui_settings uiSettings = this.uiSettings;
        lib3c_widget_prefs widgetPrefs = this.widgetPrefs;
        switch (index) {
            case 0:
                {
                    int mode = lib3c_widget_prefs.prefsMode;
                    int widgetId = lib3c_widget_base_prefs.widgetId;
                    lib3c_ui_settings activity = this.uiSettings;
                    // The type of the widget being edited feeds PrefixFileFilter below, so the
                    // listing is limited by that type.
                    int widgetType = WidgetHelper.getWidgetType2(activity, widgetId);
                    // Mode argument 0 distinguishes this picker from the import picker in case 3,
                    // which passes 1.
                    WidgetPrefsFileCallback callback = new WidgetPrefsFileCallback(widgetPrefs, activity, 0);
                    String title = widgetPrefs.getString(R.string.text_widget_select);
                    String folder = AppPaths.getStoragePath(activity).concat("/widgets/");
                    LocalFileSelector selector = new LocalFileSelector(activity, title, folder, false, callback);
                    // Set before the visibility block below, so that block always takes its GONE
                    // branch here.
                    selector.buttonsVisible = false;
                    View optionView = selector.optionView;
                    // The option view may be absent, hence the null check.
                    if (optionView != null) {
                        optionView.setVisibility(View.GONE);
                    }
                    boolean buttonsVisible = selector.buttonsVisible;
                    View firstButton = selector.firstButton;
                    if (buttonsVisible) {
                        if (firstButton != null) {
                            firstButton.setVisibility(View.VISIBLE);
                        }
                        View secondButton = selector.secondButton;
                        if (secondButton != null) {
                            secondButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (firstButton != null) {
                            firstButton.setVisibility(View.GONE);
                        }
                        View secondButton = selector.secondButton;
                        if (secondButton != null) {
                            secondButton.setVisibility(View.GONE);
                        }
                    }
                    selector.filter = new PrefixFileFilter(widgetType);
                    selector.show();
                    return false;
                }
            case 1:
                {
                    int mode = lib3c_widget_prefs.prefsMode;
                    int widgetId = lib3c_widget_base_prefs.widgetId;
                    lib3c_widget_prefs prefs = this.widgetPrefs;
                    // The config string is built before the dialog opens and handed to the handler
                    // unchanged.
                    String config = prefs.buildConfigString(widgetId);
                    int currentWidgetId = lib3c_widget_base_prefs.widgetId;
                    lib3c_ui_settings activity = this.uiSettings;
                    int widgetType = WidgetHelper.getWidgetType2(activity, currentWidgetId);
                    lib3c_edit_text nameEdit = new lib3c_edit_text(activity);
                    // The default name is the current time in fileStampFormat; the user can edit
                    // it.
                    nameEdit.setText(FormatUtils.fileStampFormat.format(new Date()));
                    // The visible-password variation with no suggestions keeps the keyboard from
                    // autocorrecting the typed name.
                    nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    AlertBuilder alertBuilder = new AlertBuilder(activity);
                    alertBuilder.withTitle(R.string.text_widget_name);
                    alertBuilder.withView(nameEdit);
                    // Only the Yes button does work; No has no listener and just closes the
                    // dialog.
                    alertBuilder.withPositive(R.string.text_yes, new WidgetPrefsFileHandler(prefs, nameEdit, activity, widgetType, config));
                    alertBuilder.withNegative(R.string.text_no, null);
                    alertBuilder.display(true, null);
                    // Runs after display, once the editor sits inside the shown dialog.
                    ThemeHelper.focusEditor(activity, nameEdit);
                    return false;
                }
            case 2:
                {
                    int mode = lib3c_widget_prefs.prefsMode;
                    AlertBuilder alertBuilder = new AlertBuilder(uiSettings);
                    alertBuilder.withTitle(R.string.prefs_widget_share_summary);
                    // Item clicks go to DialogClickHandler; the dialog is cancelable and its No
                    // button only dismisses it.
                    alertBuilder.setItems(R.array.share_widget_settings, new DialogClickHandler(widgetPrefs, uiSettings))
                            .setNegativeButton(R.string.text_no, null).setCancelable(true).show();
                    return false;
                }
            case 3:
                {
                    int mode = lib3c_widget_prefs.prefsMode;
                    String title = widgetPrefs.getString(R.string.text_select_settings_import);
                    lib3c_ui_settings activity = this.uiSettings;
                    // Import browsing starts in the share storage directory rather than the
                    // widgets folder used by case 0.
                    String path = ShareStorage.getStorageDir(activity).getPath();
                    WidgetPrefsFileCallback callback = new WidgetPrefsFileCallback(widgetPrefs, activity, 1);
                    LocalFileSelector selector = new LocalFileSelector(activity, title, path, false, callback);
                    selector.filter = new ImportHandler();
                    // Unlike case 0, only the first button is made visible; the second keeps
                    // whatever state the selector gave it.
                    selector.showFirstButton = true;
                    View firstButton = selector.firstButton;
                    if (firstButton != null) {
                        firstButton.setVisibility(View.VISIBLE);
                    }
                    selector.show();
                    return false;
                }
            default:
                {
                    int mode = lib3c_widget_prefs.prefsMode;
                    Intent intent = new Intent(uiSettings, lib3c_shortcut_create.class);
                    intent.setAction("android.intent.action.CREATE_SHORTCUT");
                    // The title extra carries the string resource id, an int, not resolved text.
                    intent.putExtra("title", R.string.button_add_shortcut);
                    intent.putExtra("add_home", true);
                    // Request code 532 lets the returning result be matched to this shortcut
                    // request.
                    widgetPrefs.startActivityForResult(intent, 532);
                    return false;
                }
        }
    }
}
