package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;
import lib3c.widgets.prefs.lib3c_widgets_gallery;
import lib3c.widgets.prefs.lib3c_widgets_preview;

/**
 * Settings steps run in the background, then shown:
 * mode 0, from the battery tabs: the first-launch question whether to share anonymous battery data
 * with the community; the answer is the "communityShare" setting and it is asked once
 * ("communitySharePrompted");
 * mode 1, from the notification settings: the shortcut picked (-1 for none) becomes the
 * notification shortcut, its service is started again, the monitor is started as needed and
 * reloads its settings, and the settings entry shows the change;
 * mode 2, from the widget settings: the widget picked in the gallery becomes the one edited (the
 * state of the one left is kept, the settings of the new one are loaded) and the locked entries
 * are marked again;
 * mode 3, from the widgets gallery: fills the gallery with a preview of each widget.
 */
public class CommunityShareTask extends AsyncTaskBase<Void, Void, Void> implements ConfirmListener {
    public final int mode;
    public final Object owner;
    public final Context context;
    // the shortcut (mode 1), the widget picked (mode 2) or the widget count (mode 3)
    public final int shortcutId;
    public final PreferenceScreen screen;

    public CommunityShareTask(int mode, Activity activity, Context appContext) {
        this.mode = mode;
        this.owner = activity;
        this.context = appContext;
        this.shortcutId = -1;
        this.screen = null;
    }

    public CommunityShareTask(lib3c_base_notification_fragment fragment, Activity settings, int shortcutId) {
        this.mode = 1;
        this.owner = fragment;
        this.context = settings;
        this.shortcutId = shortcutId;
        this.screen = null;
    }

    public CommunityShareTask(lib3c_widget_prefs prefs, int widgetId, PreferenceScreen screen, int mode) {
        this.mode = mode;
        this.owner = prefs;
        this.context = screen.getContext();
        this.shortcutId = widgetId;
        this.screen = screen;
    }

    public CommunityShareTask(lib3c_widgets_gallery gallery, int widgetCount, Context context, int mode) {
        this.mode = mode;
        this.owner = gallery;
        this.context = context;
        this.shortcutId = widgetCount;
        this.screen = null;
    }

    /** Runs the step side by side with other tasks (mode 2). */
    public void launch() {
        executeParallel();
    }

    /** Runs the step after the tasks queued before it (mode 3). */
    public void launchSerial() {
        executeSerial();
    }

    @Override
    public Void doInBackground(Void[] params) {
        if (this.mode == 1) {
            AppPaths.setShortcut(this.context, this.shortcutId);
            StringUtils3.startServiceSafe(this.context, new Intent(this.context, lib3c_shortcut_service.class), false);
            // the notification settings are applied: the monitor runs as they need and reloads them
            BatteryMonitor.update(this.context);
        } else if (this.mode == 2) {
            lib3c_widget_prefs prefs = (lib3c_widget_prefs) this.owner;
            prefs.persistWidgetState();
            lib3c_widget_base_prefs.widgetId = this.shortcutId;
            prefs.saveWidgetPrefs();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (this.mode == 0) {
            Activity activity = (Activity) this.owner;
            if (!activity.isFinishing() && !DisplayUtil.getPrefs().getBoolean("communitySharePrompted", false)) {
                DisplayUtil.putBooleanPref("communitySharePrompted", true);
                new PermissionDialog(activity, 0, activity.getString(R.string.text_community_consent_message), this, true, false)
                        .alertDialog.setTitle(R.string.text_community_consent_title);
            }
        } else if (this.mode == 2) {
            lib3c_widget_prefs prefs = (lib3c_widget_prefs) this.owner;
            if (prefs.isAdded()) {
                prefs.hidePreferences(this.screen);
                prefs.updateWidgetPreferences(this.screen);
            }
        } else if (this.mode == 3) {
            final lib3c_widgets_gallery gallery = (lib3c_widgets_gallery) this.owner;
            // the previews are kept in the gallery's list, which its settings screen empties
            final ArrayList previews = gallery.widgetIds;
            previews.clear();
            for (int i = 0; i < gallery.widgets.size(); i++) {
                lib3c_widgets_preview preview = new lib3c_widgets_preview(this.context);
                preview.setWidgetId(gallery.widgets.get(i));
                previews.add(preview);
            }
            gallery.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return previews.size();
                }

                @Override
                public Object getItem(int position) {
                    return previews.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return (View) previews.get(position);
                }
            });
            gallery.setCurrentWidget(gallery.widgetId);
            gallery.setOnItemSelectedListener(gallery);
        } else {
            Preference pref = ((lib3c_base_notification_fragment) this.owner).notificationShortcutPreference;
            if (pref != null) {
                boolean none = this.shortcutId == -1;
                pref.setTitle(none ? R.string.prefs_shortcut_notif : R.string.prefs_shortcut_notif_remove);
                pref.setSummary(none ? R.string.prefs_notifs_summary : R.string.prefs_shortcut_notif_remove_summary);
            }
        }
    }

    /** The answer to the sharing question. */
    @Override
    public void onDialogResult(boolean confirmed) {
        DisplayUtil.putBooleanPref("communityShare", confirmed);
        if (confirmed) {
            NetUtils.runEnrollmentTask(this.context);
        }
    }
}
