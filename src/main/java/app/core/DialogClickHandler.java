/*
 * Routes the button clicks of many different dialogs through one listener class, choosing the
 * behaviour by the action code. Each action interprets target and extra as specific types, so the
 * action code and the objects passed in must agree or the casts fail. Most actions parse a number
 * from an edit field and apply it to a bar, widget or setting. Non-numeric input is silently
 * ignored.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.preference.CheckBoxPreference;

import ccc71.bmw.R;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.ui.widgets.lib3c_seek_value_bar;
import lib3c.ui.widgets.lib3c_voltage_bar;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 7 pick specific cases, and any other value falls into
     * the download-cancel branch.
     */
    public final int action;
    public final Object target;
    public final Object extra;

    public DialogClickHandler(int action, Object target, Object extra) { this.action = action; this.target = target; this.extra = extra; }

    /**
     * The dialog argument is not stored; action 3 acts on the DialogInterface passed to onClick
     * instead.
     */
    public DialogClickHandler(MultiTask target, ChoiceDialog dialog, ChoiceCallback extra) { this.action = 3; this.target = target; this.extra = extra; }

    public DialogClickHandler(overlay_widget_prefs prefs, lib3c_edit_text extra, lib3c_ui_settings target) { this.action = 7; this.extra = extra; this.target = target; }

    public DialogClickHandler(lib3c_widget_prefs extra, lib3c_ui_settings target) { this.action = 6; this.extra = extra; this.target = target; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                lib3c_ui_settings target4 = (lib3c_ui_settings)target;
                CheckBoxPreference extra4 = (CheckBoxPreference)extra;
                int[] range = BatteryUtils.getMvRange(target4);
                // The option stays enabled only when both range ends are non-zero and differ. For
                // example, a range of {0, 4200} or {3700, 3700} unchecks the box and shows the
                // toast.
                if (range[0] != 0 && range[1] != 0 && range[0] != range[1]) {
                } else {
                    // No usable mV range: the option cannot be enabled
                    extra4.setChecked(false);
                    ToastUtils.show(target4, R.string.prefs_percent_mV_disabled);
                }
                break;
            case 1: {
                dramerex.fq1 request = (dramerex.fq1)target;
                dramerex.tx0 callback = (dramerex.tx0)extra;
                CoroutineHelper.launch(request.d, null, null, new dramerex.an(request, callback, "Operation denied by user.", null, 2), 3);
                break;
            }
            case 2: {
                lib3c_seek_value_bar seekBar = (lib3c_seek_value_bar)target;
                lib3c_edit_text input = (lib3c_edit_text)extra;
                try {
                    int value = Integer.parseInt(input.getText().toString());
                    int max = seekBar.maxValue;
                    // Clamps the value into the bar's range [minValue, maxValue]. With min 10 and
                    // max 100, an input of 150 becomes 100, 5 becomes 10 and 50 stays 50.
                    if (value <= max) {
                        int min = seekBar.minValue;
                        if (value < min) {
                            value = min;
                        }
                    } else {
                        value = max;
                    }
                    seekBar.setValue(value);
                } catch (NumberFormatException e) {}
                break;
            }
            case 3: {
                MultiTask task = (MultiTask)target;
                ChoiceCallback callback = (ChoiceCallback)extra;
                // Dismisses the dialog and clears DialogTracker.current before delivering the
                // choice, so the tracker no longer points at this dialog while the callback runs.
                dialog.dismiss();
                DialogTracker.current = null;
                // The index is which - 1, so the first value corresponds to which == 1; which must
                // be at least 1 and no larger than the number of values.
                String choice = ((ChoiceList)task.choices).values[which - 1];
                callback.receiver.accept(ValueParser.parse(choice));
                break;
            }
            case 4: {
                lib3c_voltage_bar voltageBar = (lib3c_voltage_bar)target;
                lib3c_edit_text input = (lib3c_edit_text)extra;
                try {
                    // Unlike action 2, the parsed millivolt value is passed to the bar without
                    // clamping.
                    voltageBar.setMV(Integer.parseInt(input.getText().toString()));
                } catch (NumberFormatException e) {}
                break;
            }
            case 5: {
                lib3c_widget_look_prefs lookPrefs = (lib3c_widget_look_prefs)target;
                lib3c_edit_text input = (lib3c_edit_text)extra;
                try {
                    // Parsing and re-stringifying normalises the text, so "007" is stored as "7"
                    // and non-numeric text changes nothing.
                    int value = Integer.parseInt(input.getText().toString());
                    lib3c_ui_settings settings = lookPrefs.settings;
                    WidgetHelper.setWidgetFontSize(lib3c_widget_base_prefs.widgetId, settings, String.valueOf(value));
                } catch (NumberFormatException e) {}
                break;
            }
            case 6: {
                lib3c_widget_prefs widgetPrefs = (lib3c_widget_prefs)extra;
                lib3c_ui_settings settings = (lib3c_ui_settings)target;
                // which 0 and 1 start the registration task with modes 2 and 3, and which 2 starts
                // the cleanup task. Any other button index does nothing.
                if (which == 0) {
                    new WidgetRegistrationTask(widgetPrefs, settings, 2).execute(new Void[0]);
                } else if (which == 1) {
                    new WidgetRegistrationTask(widgetPrefs, settings, 3).execute(new Void[0]);
                } else if (which == 2) {
                    new WidgetCleanupTask(widgetPrefs, settings).execute(new Void[0]);
                }
                break;
            }
            case 7: {
                lib3c_edit_text input = (lib3c_edit_text)extra;
                Context context = (lib3c_ui_settings)target;
                try {
                    // Round-tripping through Integer.parseInt stores a canonical decimal string,
                    // and invalid text leaves the saved font size unchanged.
                    String size = String.valueOf(Integer.parseInt(input.getText().toString()));
                    SettingsEditor editor = SettingsStore.edit();
                    editor.putString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_FONT_SIZE), size);
                    SettingsStore.apply(editor);
                    // Runs only after apply, so the refresh reads the newly stored size.
                    overlay_widget_prefs.scheduleRefresh(context);
                } catch (NumberFormatException e) {}
                break;
            }
            // Reached for any action outside 0 to 7. It passes the cancel message and callback to
            // the download object with false as the third argument.
            default: {
                dramerex.cs1 download = (dramerex.cs1)target;
                dramerex.tx0 callback = (dramerex.tx0)extra;
                download.a("User canceled the download.", callback, false);
                break;
            }
        }
    }
}
