package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import ccc71.bmw.R;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.battery.lib3c_apps_stats;
import lib3c.app.battery_monitor.wizards.at_wizard_battery;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_progress_bar;

/**
 * The battery dialogs. Made with a history store it manages the saved batteries: edit the one in
 * use, switch to another or add one, open the capacity calibration, work out the battery's figures
 * again from the history, or run the setup wizard. Made with an activity alone it asks the
 * charger just plugged in (name, mA, mV), kept in the list of known chargers. Made with app stats
 * it shows, for the five screen brightness levels, the screen time and the battery it used.
 */
public class DialogHolder extends BaseDialog implements ProfileLoader {
    public final Activity activity;
    public final BatteryHistoryStore store;
    /** The BatteryInfo of the device, read when the dialog is made. */
    public Object info;
    /** The battery in use, null when none is loaded. */
    public Battery battery;
    /** Told of changes: a WrappedTarget on the tabs activity, which reloads the tabs. */
    public Object callback;
    /** A ProfileLoader told to reload once a battery was saved; the dialog itself by default. */
    public Object loader = this;

    // charger dialog
    public EditText nameField;
    public EditText voltageField;
    public EditText currentField;

    /** The charger definition dialog. */
    public DialogHolder(Activity activity) {
        super(activity);
        this.activity = activity;
        this.store = null;
        setTitle(R.string.text_charger_question_title);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.nameField = new EditText(activity);
        this.nameField.setHint(R.string.text_name);
        this.nameField.setSingleLine(true);
        layout.addView(this.nameField);
        View fields = getLayoutInflater().inflate(R.layout.bmw_charger_power, layout, false);
        this.currentField = fields.findViewById(R.id.charger_power);
        this.voltageField = fields.findViewById(R.id.charger_volt);
        fields.findViewById(R.id.battery_capacity).setVisibility(View.GONE);
        layout.addView(fields);
        // The last charger set is offered first.
        int current = BatteryStats.getAcCharger(activity);
        int voltage = BatteryStats.getAcChargerVolt(activity);
        if (current > 0) {
            this.currentField.setText(String.valueOf(current));
        }
        if (voltage > 0) {
            this.voltageField.setText(String.valueOf(voltage));
        }
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        lib3c_button cancel = new lib3c_button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new ChargerClickListener(this, 0));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        lib3c_button ok = new lib3c_button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new ChargerClickListener(this, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    /** The manage batteries dialog, for the battery in use (null when none is loaded). */
    public DialogHolder(Activity activity, BatteryHistoryStore store, BatteryInfo info, Battery battery) {
        super(activity);
        this.activity = activity;
        this.store = store;
        this.info = info;
        this.battery = battery;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.at_manage_battery);
        // Edit and change need a loaded battery, the update needs the history.
        int edit = battery != null ? View.VISIBLE : View.GONE;
        findViewById(R.id.button_edit_battery).setVisibility(edit);
        findViewById(R.id.button_change_battery).setVisibility(edit);
        if (store == null || !(activity instanceof TabbedActivity)) {
            findViewById(R.id.button_update).setVisibility(View.GONE);
        }
        findViewById(R.id.button_edit_battery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                BatteryDefinitionDialog editor = new BatteryDefinitionDialog(DialogHolder.this.activity, DialogHolder.this.battery);
                editor.batteryHolder = new Callback2(17, DialogHolder.this);
                editor.show();
            }
        });
        findViewById(R.id.button_change_battery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                chooseBattery();
            }
        });
        findViewById(R.id.button_update_capacity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The capacity is calibrated in the battery calibration settings.
                Intent intent = new Intent(DialogHolder.this.activity, ThemeHelper.getInstance().getSettingsActivity());
                intent.putExtra(":android:show_fragment", battery_calibration_prefs.class.getName());
                DialogHolder.this.activity.startActivity(intent);
            }
        });
        findViewById(R.id.button_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new FragmentTask(6, DialogHolder.this).execute(BackgroundTask2.executor, new Void[0]);
            }
        });
        findViewById(R.id.button_wizard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(DialogHolder.this.activity.getApplicationContext(), at_wizard_battery.class);
                intent.putExtra("skip", true);
                DialogHolder.this.activity.startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * The screen brightness dialog of the statistics tab, from the stats (less the baseline, null
     * for none) over a period of the given seconds: for each level, lowest first, the screen time,
     * the part of the battery capacity used and that part per hour; the bar shows the share of
     * the period.
     */
    public DialogHolder(Activity activity, lib3c_apps_stats stats, lib3c_apps_stats baseline, double seconds) {
        super(activity);
        this.activity = activity;
        this.store = null;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.at_past_stats_screen);
        int[] timeIds = {R.id.lowest_time, R.id.low_time, R.id.medium_time, R.id.high_time, R.id.highest_time};
        int[] partIds = {R.id.lowest_pt, R.id.low_pt, R.id.medium_pt, R.id.high_pt, R.id.highest_pt};
        int[] rateIds = {R.id.lowest_pth, R.id.low_pth, R.id.medium_pth, R.id.high_pth, R.id.highest_pth};
        int[] barIds = {R.id.screen_stat_progress_lowest, R.id.screen_stat_progress_low, R.id.screen_stat_progress_medium,
                R.id.screen_stat_progress_high, R.id.screen_stat_progress_highest};
        for (int i = 0; i < 5; i++) {
            // Times are in seconds, power in mAh.
            long time = stats.stateTimes[i] - (baseline != null ? baseline.stateTimes[i] : 0);
            double used = stats.statePower[i] - (baseline != null ? baseline.statePower[i] : 0);
            // Tenths of a percent of the capacity.
            long part = stats.capacity > 0 ? (long) (used * 1000 / stats.capacity) : 0;
            ((android.widget.TextView) findViewById(timeIds[i])).setText(FormatUtils.formatDuration(time));
            ((android.widget.TextView) findViewById(partIds[i])).setText(FormatUtils.formatPercent(part));
            ((android.widget.TextView) findViewById(rateIds[i])).setText(time > 0 ? FormatUtils.formatPercent(part * 3600 / time) : "");
            lib3c_progress_bar bar = findViewById(barIds[i]);
            bar.setMax(1000);
            bar.setProgress(seconds > 0 ? (int) (time * 1000 / seconds) : 0);
        }
    }

    @Override
    public int[][] getButtonIcons() {
        if (this.store == null && this.nameField != null) {
            return null;
        }
        return new int[][]{
                {R.id.button_edit_battery, R.drawable.ic_action_edit, R.drawable.ic_action_edit_light},
                {R.id.button_change_battery, R.drawable.collections_view_as_list, R.drawable.collections_view_as_list_light},
                {R.id.button_update_capacity, R.drawable.device_access_battery, R.drawable.device_access_battery_light},
                {R.id.button_update, R.drawable.av_replay, R.drawable.av_replay_light},
                {R.id.button_wizard, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light},
        };
    }

    /**
     * Offers the other saved batteries and, last, a new one. A new battery beyond the first needs
     * the multi-battery feature.
     */
    public final void chooseBattery() {
        final Context context = this.activity;
        BatteryDb db = new BatteryDb(context, 1);
        Battery[] all = db.getBatteries();
        db.close();
        final java.util.ArrayList<Battery> others = new java.util.ArrayList<>();
        for (Battery b : all) {
            if (this.battery == null || b.id != this.battery.id) {
                others.add(b);
            }
        }
        final int count = others.size();
        String[] names = new String[count + 1];
        for (int i = 0; i < count; i++) {
            names[i] = others.get(i).name;
        }
        names[count] = context.getString(R.string.text_new);
        final int total = all.length;
        AlertBuilder builder = new AlertBuilder(context);
        builder.setDialogTitle(R.string.text_select_battery);
        builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which >= 0 && which < count) {
                    // Reads the device's state, then switches (setBattery).
                    new MultiTask(DialogHolder.this, DialogHolder.this.activity, others.get(which)).execute(new Void[0]);
                } else if (total < 1 || PrefsGate.check(DialogHolder.this.activity, PrefsHolder.getFeatures().getMultiBatteries())) {
                    Battery added = new Battery();
                    added.id = -1;
                    added.name = context.getString(R.string.battery_stock_name);
                    int capacity = DialogHolder.this.info != null ? ((BatteryInfo) DialogHolder.this.info).capacity : 0;
                    added.originalMah = added.inUseMah = added.capacity = capacity;
                    BatteryDefinitionDialog editor = new BatteryDefinitionDialog(DialogHolder.this.activity, added);
                    editor.batteryHolder = new Callback2(17, DialogHolder.this);
                    editor.show();
                }
            }
        });
        builder.show();
    }

    /**
     * Makes this saved battery the one in use, its capacity (or the device's when it has none)
     * the capacity of the monitor, and reloads the tabs.
     */
    public final void setBattery(Battery selected, int capacity) {
        final Context context = this.activity.getApplicationContext();
        BatteryDb.setCurrentBattery(selected.id);
        int mAh = selected.inUseMah > 0 ? selected.inUseMah : (selected.originalMah > 0 ? selected.originalMah : capacity);
        if (this.info != null && ((BatteryInfo) this.info).present) {
            BatteryStats.setOverrideCapacity(context, mAh);
        } else {
            BatteryStats.setCapacity(context, -mAh);
        }
        this.battery = selected;
        BatteryServiceHolder.refresh(context);
        batteryChanged();
    }

    /** A battery was saved (BatteryLoadTask 5). */
    @Override
    public void load() {
        batteryChanged();
    }

    /** The battery in use or its figures changed: the tabs that show them are reloaded. */
    public final void batteryChanged() {
        if (this.callback instanceof BatteryDialogCallback) {
            ((BatteryDialogCallback) this.callback).onBatteryChanged();
        } else if (this.activity instanceof TabbedActivity) {
            TabbedActivity tabs = (TabbedActivity) this.activity;
            tabs.reloadTab("status");
            tabs.reloadTab("calibration");
            tabs.reloadTab("batteries");
        }
    }

    /** The known chargers, as the charger dialog stores them. */
    public static String[] getChargers() {
        String stored = DisplayUtil.getPrefs().getString("chargers", "");
        return stored.length() == 0 ? new String[0] : stored.split("\\|");
    }

    public static void setChargers(String[] chargers) {
        PrefsEditor editor = new PrefsEditor(DisplayUtil.getPrefs());
        editor.putStrings("chargers", chargers);
        DisplayUtil.savePrefs(editor);
    }
}
