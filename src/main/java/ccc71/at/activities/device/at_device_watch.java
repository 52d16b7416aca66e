/*
 * Edits one watch, named by the "ccc71.at.watch" intent extra: a set of trigger conditions plus
 * notification options such as ringtone, LED, vibration and repeat. refreshUi rebuilds every row
 * and switch from the Watch held in settings, while the switch, click and activity-result handlers
 * write user changes back into that same object and often call refreshUi again. The conditions
 * list mirrors the condition rows shown, and saveConditions folds it back into settings.condition,
 * also deciding whether OK is enabled. On Android O and later the per-watch sound switches are
 * hidden and a button opens the system settings of the watch's notification channel instead.
 */
package ccc71.at.activities.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.core.PermissionDialog;
import app.core.Callback2;
import app.core.BaseSettingsActivity;
import app.core.DisplayUtil;
import app.core.WatchAlarmManager;
import app.core.ToastUtils;
import app.core.Watch;
import app.core.NotificationSettings;
import app.core.DropDownListener;
import app.core.LoadTask;
import app.core.ErrorCallback;
import app.core.CursorQuery;
import app.core.ConditionChangeListener;
import app.core.MultiTask;
import app.core.StringUtils3;

import ccc71.bmw.R;

import java.io.File;
import java.util.ArrayList;

import lib3c.service.watcher.data.conditions.lib3c_condition;
import lib3c.service.watcher.data.conditions.lib3c_condition_app;
import lib3c.service.watcher.data.conditions.multi.lib3c_and_conditions;
import lib3c.service.watcher.data.conditions.multi.lib3c_multi_conditions;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_switch;

public class at_device_watch extends BaseSettingsActivity implements View.OnClickListener, DropDownListener,
        ConditionChangeListener, CompoundButton.OnCheckedChangeListener {
    public static final int NONE = 0;
    public String watchName;
    /** The settings. */
    public Watch settings;
    public LinearLayout conditionsLayout;
    public lib3c_button okButton;
    /**
     * Holds only real conditions shown in the layout, in display order; the trailing empty row is
     * not included, so its size is the number of set conditions.
     */
    public final ArrayList<lib3c_condition> conditions = new ArrayList<>();

    /**
     * A null condition still gets a row, used as the blank slot after the last condition, but it
     * is not added to the conditions list.
     */
    public final void addConditionView(lib3c_condition condition) {
        at_device_watch_condition cond = new at_device_watch_condition(this, condition);
        cond.setOnConditionChange(this);

        this.conditionsLayout.addView(cond);
        this.conditionsLayout.requestLayout();
        if (condition != null) {
            this.conditions.add(condition);
        }
    }

    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?p=283";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing; request code 31 is accepted but ignored,
        // and 32 is the ringtone picker started from the audio edit button.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            return;
        }
        switch (requestCode) {
            case 31:
                break;
            case 32:
                final Parcelable uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                if (uri != null) {
                    // Picking a ringtone while alerts are off creates notification settings, which
                    // turns alerts on once refreshUi runs.
                    if (settings.notification == null) {
                        settings.notification = new NotificationSettings();
                    }
                    settings.notification.ringtone = uri.toString();
                    refreshUi();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each option switch other than the notification switch is ignored while notification is
        // null, because it has nowhere to store its value.
        switch (buttonView.getId()) {
            case R.id.s_led:
                if (settings.notification != null) {
                    settings.notification.led = isChecked;
                }
                break;
            case R.id.s_notification:
                // Turning alerts on always starts from fresh NotificationSettings, so a ringtone
                // or flags from before switching off are not kept; refreshUi then enables or
                // disables the dependent controls.
                if (isChecked) {
                    settings.notification = new NotificationSettings();
                } else {
                    settings.notification = null;
                }
                refreshUi();
                break;
            case R.id.s_vibrate:
                if (settings.notification != null) {
                    settings.notification.vibrate = isChecked;
                }
                break;
            case R.id.s_repeat:
                if (settings.notification != null) {
                    settings.notification.repeat = isChecked;
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.button_ok:
                // OK does not finish directly; it hands the application context to a LoadTask and
                // leaves the rest to that task.
                new LoadTask(1, this).execute(new Context[]{getApplicationContext()});
                break;
            case R.id.clear_audio:
                if (settings != null && settings.notification != null) {
                    settings.notification.ringtone = null;
                }
                refreshUi();
                break;
            case R.id.edit_audio:
                final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ringtone for notifications:");
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                // The current ringtone is passed in so the picker opens with it selected; without
                // one the picker starts with no existing choice.
                if (settings.notification != null && settings.notification.ringtone != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            Uri.parse(settings.notification.ringtone));
                }
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
                try {
                    // The picker result comes back to onActivityResult under request code 32; if
                    // no activity can take the intent, a dialog reports the failure instead of
                    // crashing.
                    startActivityForResult(intent, 32);
                } catch (final Exception e) {
                    new PermissionDialog((Activity) this, R.string.text_op_failed, (ErrorCallback) null);
                }
                break;
            case R.id.edit_settings:
                // Only acts on Android O or later and when a condition is set, since the channel
                // is built from the condition.
                if (StringUtils3.isSdkAtLeast(Build.VERSION_CODES.O) && this.settings.condition != null) {
                    /* Get channel name */
                    String channelName;
                    // A channelId of -1 means this watch has no channel yet, so a pending one is
                    // created; otherwise the existing id is passed to ensureChannel. Either way
                    // the returned name is what the system screen receives as the channel id.
                    if (this.settings.channelId == -1) {
                        channelName = WatchAlarmManager
                                .createPendingChannel(getApplicationContext(), this.settings.condition);
                    } else {
                        channelName = WatchAlarmManager
                                .ensureChannel(getApplicationContext(), null, this.settings.channelId,
                                        this.settings.condition);
                    }

                    Intent intent1 = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    // Pass the package name
                    intent1.putExtra(Settings.EXTRA_APP_PACKAGE, getApplicationContext().getPackageName());
                    // Pass the channel ID
                    intent1.putExtra(Settings.EXTRA_CHANNEL_ID, channelName);
                    // Open the channel settings activity
                    try {
                        this.startActivity(intent1);
                    } catch (Exception e) {
                        Log.e("vendor.app.bm", "Failed to open notification settings", e);
                        ToastUtils.showToast(this, R.string.text_not_available);
                    }
                }

                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent extra is both kept as watchName and used to build the Watch; a missing extra
        // passes null to the Watch constructor.
        String settingsName = watchName = getIntent().getStringExtra("ccc71.at.watch");
        settings = new Watch(settingsName);

        setContentView(R.layout.at_device_watch);

        AppCompatImageButton b = findViewById(R.id.clear_audio);
        if (DisplayUtil.hasThemedIcons()) {
            if (DisplayUtil.isLightTheme()) {
                b.setImageResource(R.drawable.navigation_cancel_light);
            } else {
                b.setImageResource(R.drawable.navigation_cancel);
            }
        }

        // On Android O and later sound, LED and vibration belong to the notification channel, so
        // these switches are hidden and notification is forced non-null, which makes refreshUi
        // treat alerts as on and enable the audio controls.
        if (StringUtils3.isSdkAtLeast(Build.VERSION_CODES.O)) {
            findViewById(R.id.android_n).setVisibility(View.GONE);
            findViewById(R.id.s_vibrate).setVisibility(View.GONE);
            findViewById(R.id.s_led).setVisibility(View.GONE);
            findViewById(R.id.s_repeat).setVisibility(View.GONE);
            findViewById(R.id.s_notification).setVisibility(View.GONE);
            if (this.settings.notification == null) {
                this.settings.notification = new NotificationSettings();
            }
            View button = findViewById(R.id.edit_settings);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        } else {
            findViewById(R.id.android_n).setVisibility(View.VISIBLE);
            findViewById(R.id.edit_settings).setVisibility(View.GONE);
        }

        refreshUi();

    }

    @Override
    public final void onItemSelected(lib3c_drop_down view, int value) {
        // Entry 0 stands for no profile and stores -1; other entries parse the selected value,
        // with -1 as the default passed to the parser.
        if (value == 0) {
            settings.profileId = -1L;
        } else {
            settings.profileId = StringUtils3.parseLong(view.getSelectedValue(), -1L);
        }
    }

    /**
     * Rebuilds from settings every time: the layout and the conditions list are both cleared
     * first, otherwise each refresh would add the same condition rows again.
     */
    public final void refreshUi() {
        conditionsLayout = findViewById(R.id.ll_conditions);
        conditionsLayout.removeAllViews();
        conditions.clear();

        if (settings.condition != null) {
            // A multi-condition is shown as one row per child condition; a single condition gets
            // one row.
            if (settings.condition instanceof lib3c_multi_conditions) {
                lib3c_multi_conditions multi = (lib3c_multi_conditions) settings.condition;
                for (lib3c_condition cond : multi.conditions) {
                    addConditionView(cond);
                }
            } else {
                addConditionView(settings.condition);
            }
        }
        // An app condition gets no blank row after it, so no further condition can be added
        // alongside it; any other case, including no condition, gets one empty row.
        if (!(settings.condition instanceof lib3c_condition_app)) {
            addConditionView(null); /* past the last */
        }

        final TextView tv_task = (TextView) findViewById(R.id.tv_task);
        findViewById(R.id.row_task).setVisibility(View.GONE);

        boolean alert = settings.notification != null;

        if (alert) {
            // A null or empty ringtone string counts as no audio and shows the "n/a" text while
            // staying enabled.
            boolean audio = settings.notification.ringtone != null && settings.notification.ringtone.length() != 0;
            if (audio) {
                final TextView tvAudio = (TextView) findViewById(R.id.tv_audio);
                // Shows the last path segment of the stored string right away; a background query
                // on the URI's DATA column then runs with the text view passed to its callback.
                tvAudio.setText(new File(settings.notification.ringtone).getName());
                Uri uri = Uri.parse(settings.notification.ringtone);
                Callback2 uithread = new Callback2(14, tvAudio);

                CursorQuery xuri = new CursorQuery(this, uri, new String[]{MediaStore.Audio.Media.DATA});
                new MultiTask(3, xuri, uithread).execute(new Context[]{this});
                uri.getPath();
                tvAudio.setEnabled(true);
            } else {
                ((TextView) findViewById(R.id.tv_audio)).setText(getString(R.string.text_n_a));
                ((TextView) findViewById(R.id.tv_audio)).setEnabled(true);
            }
        } else {
            ((TextView) findViewById(R.id.tv_audio)).setText(getString(R.string.text_n_a));
            ((TextView) findViewById(R.id.tv_audio)).setEnabled(false);
        }

        lib3c_switch s = findViewById(R.id.s_notification);
        // The listener is removed before setChecked so the programmatic change does not call
        // onCheckedChanged; for this switch that would replace notification with fresh settings
        // and call refreshUi again.
        s.setOnCheckedChangeListener(null);
        s.setChecked(alert);
        s.setOnCheckedChangeListener(this);

        s = findViewById(R.id.s_led);
        // With alerts off the switch keeps its old checked state and is only disabled; the
        // listener is attached again in both cases.
        if (alert) {
            s.setOnCheckedChangeListener(null);
            s.setChecked(settings.notification.led);
            s.setEnabled(true);
        } else {
            s.setEnabled(false);
        }
        s.setOnCheckedChangeListener(this);

        s = findViewById(R.id.s_vibrate);
        if (alert) {
            s.setOnCheckedChangeListener(null);
            s.setChecked(settings.notification.vibrate);
            s.setEnabled(true);
        } else {
            s.setEnabled(false);
        }
        s.setOnCheckedChangeListener(this);

        s = findViewById(R.id.s_repeat);
        if (alert) {
            s.setOnCheckedChangeListener(null);
            s.setChecked(settings.notification.repeat);
            s.setEnabled(true);
        } else {
            s.setEnabled(false);
        }
        s.setOnCheckedChangeListener(this);

        lib3c_button b = findViewById(R.id.edit_task);
        b.setOnClickListener(this);
        findViewById(R.id.row_task).setVisibility(View.GONE);

        findViewById(R.id.row_profile).setVisibility(View.GONE);

        okButton = findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        // OK is enabled only when a condition exists, matching the rule saveConditions applies
        // after edits.
        okButton.setEnabled(settings.condition != null);

        b = findViewById(R.id.button_cancel);
        b.setOnClickListener(this);

        b = findViewById(R.id.edit_audio);
        // The edit and clear audio buttons only get their listeners while alerts are on; when off
        // they are just disabled.
        if (alert) {
            b.setOnClickListener(this);
            b.setEnabled(true);
        } else {
            b.setEnabled(false);
        }
        View clear = findViewById(R.id.clear_audio);
        if (alert) {
            clear.setOnClickListener(this);
            clear.setEnabled(true);
        } else {
            clear.setEnabled(false);
        }
    }

    /**
     * Writes the conditions list back into settings: none clears the condition and disables OK,
     * one is stored as it is, and several are wrapped in an AND group, e.g. three conditions
     * become an array of three in display order.
     */
    public final void saveConditions() {
        int size = conditions.size();
        if (size == 0) {
            settings.condition = null;
            okButton.setEnabled(false);
        } else if (size == 1) {
            settings.condition = conditions.get(0);
            okButton.setEnabled(true);
        } else {
            lib3c_multi_conditions cond = new lib3c_and_conditions();
            settings.condition = cond;
            cond.conditions = new lib3c_condition[size];
            for (int i = 0; i < size; i++) {
                cond.conditions[i] = conditions.get(i);
            }
            okButton.setEnabled(true);
        }
    }
}
