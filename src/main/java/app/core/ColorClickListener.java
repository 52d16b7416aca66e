package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_colors_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;

/**
 * Settings entries of the widget and overlay screens, by mode. A click opens the colour picker,
 * seeded with the stored colour, whose choice goes to the handler given (extra): 0 graph, 1 second
 * graph, 2 rate estimate and 3 current estimate colours of the widget colours screen; 5 the gauge
 * graph colour; 6 background, 7 second graph, 8 text and 10 label colours of the widget look
 * screen; 15 text and 16 outline colours of the overlay widget. 4 turns a widget provider (extra,
 * its class name) on or off; 9 stores the label mode; 11 makes a launcher shortcut of the widget
 * (extra, the pinned ShortcutInfo to edit, or null). 12 and 13 share the zipped widget settings
 * of a WidgetRegistrationTask (target).
 */
public final class ColorClickListener implements Preference.OnPreferenceClickListener, PreferenceChangeListener2,
        ColorPickerDialog.OnColorChangedListener, ResultCallback {
    public final int mode;
    public final Object target;
    public final Object extra;

    public ColorClickListener(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int widgetId = lib3c_widget_base_prefs.widgetId;
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3: {
                lib3c_ui_settings settings = ((lib3c_widget_colors_prefs) target).settings;
                int color;
                if (mode == 0) {
                    color = WidgetHelper.getWidgetGraphColor(settings, widgetId);
                } else if (mode == 1) {
                    color = WidgetHelper.getWidgetGraph2Color(settings, widgetId);
                } else if (mode == 2) {
                    color = WidgetHelper.getWidgetEstRtColor(settings, widgetId);
                } else {
                    color = WidgetHelper.getWidgetEstCurColor(settings, widgetId);
                }
                new ColorPickerDialog(settings, (ColorPickerDialog.OnColorChangedListener) extra, color).show();
                return true;
            }
            case 5: {
                Context context = ((Fragment) target).getActivity();
                new ColorPickerDialog(context, this, WidgetHelper.getWidgetGraphColor(context, widgetId)).show();
                return true;
            }
            case 6:
            case 7:
            case 8:
            case 10: {
                lib3c_ui_settings settings = ((lib3c_widget_look_prefs) target).settings;
                int color;
                if (mode == 6) {
                    color = WidgetHelper.getWidgetBgColor(settings, widgetId);
                } else if (mode == 7) {
                    color = WidgetHelper.getWidgetGraph2Color(settings, widgetId);
                } else if (mode == 8) {
                    color = WidgetHelper.getWidgetTextColor(settings, widgetId);
                } else {
                    color = WidgetHelper.getWidgetLabelColor(settings, widgetId);
                }
                new ColorPickerDialog(settings, this, color).show();
                return true;
            }
            case 11: {
                lib3c_ui_settings settings = (lib3c_ui_settings) ((Fragment) target).getActivity();
                Intent intent = new Intent(settings, lib3c_shortcut_create.class);
                intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                intent.putExtra("add_home", true);
                intent.putExtra("pin_home", true);
                // A pinned shortcut is edited: the screen opens on it.
                if (extra != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ((ShortcutInfo) extra).getIntent());
                }
                settings.startActivity(intent);
                return true;
            }
            case 15:
            case 16: {
                Context context = (Context) target;
                int color = mode == 15 ? OverlayPrefsHelper.getTextColor(context) : OverlayPrefsHelper.getOutlineColor(context);
                new ColorPickerDialog(context, this, color).show();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (mode) {
            case 4: {
                Context context = (Context) target;
                boolean enabled = Boolean.TRUE.equals(newValue);
                try {
                    context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, (String) extra),
                            enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Failed to switch widget " + extra, e);
                    return false;
                }
                return true;
            }
            case 9: {
                lib3c_widget_look_prefs prefs = (lib3c_widget_look_prefs) target;
                int label;
                try {
                    label = Integer.parseInt((String) newValue);
                } catch (NumberFormatException e) {
                    return false;
                }
                WidgetHelper.setWidgetLabel(prefs.settings, lib3c_widget_base_prefs.widgetId, label);
                // Label mode 0 shows the "on" summary, every other mode "off".
                ((ListPreference) extra).setSummary(label == 0 ? R.string.prefs_widget_label_on : R.string.prefs_widget_label_off);
                prefs.refreshLastPreview();
                return true;
            }
        }
        return false;
    }

    /** The picker's colour, for the handler of this entry. */
    @Override
    public void colorChanged(int color) {
        ((ColorListener) extra).onColorChanged(color);
    }

    /** A colour tried while the picker stays open is not stored. */
    @Override
    public void colorSelected(int color) {
    }

    /**
     * The widget settings were zipped (12 those of one widget, 13 of all): the archive is offered
     * to share, and the settings screen deletes it when the share comes back (request code 8).
     */
    @Override
    public void onResult(boolean success) {
        if (!success) {
            ToastUtils.showToast((Context) extra, R.string.text_widget_saved_ko);
            return;
        }
        WidgetRegistrationTask task = (WidgetRegistrationTask) target;
        BackupEntry zip = (BackupEntry) (mode == 12 ? task.list : task.map);
        Fragment prefs = (Fragment) task.owner;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("application/zip");
        send.putExtra(Intent.EXTRA_STREAM, TempFiles.toUri((Context) extra, new File(zip.getPath())));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        prefs.startActivityForResult(Intent.createChooser(send, prefs.getString(R.string.prefs_widget_share_summary)), 8);
    }
}
