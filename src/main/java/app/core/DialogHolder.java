package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import app.battery.BatteryDialogClickListener;
import app.battery.ItemClickListener;
import app.battery.ResultForwarder;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;
import lib3c.ui.widgets.lib3c_button;

/**
 * List and manage saved batteries. Made with an activity alone, the same class asks for the
 * charger just plugged in (name, mA, mV), kept in the list of known chargers.
 */
public class DialogHolder extends BaseDialog implements ProfileLoader
{
    /**
     * Told when the battery in use changed: a WrappedTarget on the tabs activity (MultiTask 0),
     * which also starts the wizard.
     */
    public Object callback;

    public final Activity activity;
    public BatteryHistoryStore store;
    public BatteryInfo info;
    /** The battery in use, null when none is loaded. */
    public Battery battery;
    /** Told to reload once a battery was saved (BatteryLoadTask 5): the dialog itself. */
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

    public DialogHolder(Activity activity, BatteryHistoryStore store) {
        // Defaults are no monitor, no battery, capacity 0 (meaning the monitor's capacity) and
        // percent 10.
        this(activity, store, null, null, 0, 10);
    }

    /** The manage dialog as MultiTask 0 opens it: the device's battery info and the battery in use. */
    public DialogHolder(Activity activity, BatteryHistoryStore store, BatteryInfo info, Battery battery) {
        this(activity, store, info, battery, 0, 10);
    }

    /**
     * Manage batteries dialog
     *
     * @param activity The Activity to create dialog in (context)
     * @param battery  The current battery, or null if none loaded
     * @param capacitySpec The capacity to use, or 0 for the monitor's capacity
     */
    public DialogHolder(final Activity activity, BatteryHistoryStore db, BatteryInfo monitor, final Battery battery, final int capacitySpec, final int percent)
    {
        super(activity);
        this.activity = activity;
        this.store = db;
        this.battery = battery;

        // basics
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set the layout
        setContentView(R.layout.at_manage_battery);

        // force full width
        View v = findViewById(R.id.layoutMain);
        if (v != null)
        {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // if not loaded yet
        if (battery == null)
        {
            // Edit and change only make sense for a loaded battery, so they are hidden without
            // one.
            View temp = findViewById(R.id.button_edit_battery);
            if (temp != null)
                temp.setVisibility(View.GONE);

            temp = findViewById(R.id.button_change_battery);
            if (temp != null)
                temp.setVisibility(View.GONE);
        }
        else
        {
            View temp = findViewById(R.id.button_edit_battery);
            if (temp != null)
                temp.setVisibility(View.VISIBLE);

            temp = findViewById(R.id.button_change_battery);
            if (temp != null)
                temp.setVisibility(View.VISIBLE);

            // the battery the buttons act on
            ((TextView) findViewById(R.id.battery_name)).setText(battery.name);
        }

        // The update button needs a history store and permission to update.
        if (store == null || !Prefs.isUpdateAllowed(activity))
        {
            View updateView = findViewById(R.id.button_update);
            if (updateView != null)
                updateView.setVisibility(View.GONE);
        }

        // load the battery monitor in the background if none given
        info = monitor;
        if (info == null) {
            // Buttons get their listeners only after the monitor loads, so taps before then do
            // nothing. This also guarantees info is set in later handlers.
            new AsyncTaskBase(10) {
                @Override
                public Object doInBackground(Object[] params) {
                    info = BatteryInfo.getBatteryInfo(activity);
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    // A capacitySpec of 0 falls back to the capacity the monitor reports.
                    if (capacitySpec == 0)
                        bindButtons(battery, info.capacity, percent);
                    else
                        bindButtons(battery, capacitySpec, percent);
                }
            }.execute(new Void[0]);
        }
        else {
            if (capacitySpec == 0)
                bindButtons(battery, info.capacity, percent);
            else
                bindButtons(battery, capacitySpec, percent);
        }
    }

    /**
     * Get dialog view parameters
     */
    @Override
    public int[][] getButtonIcons()
    {
        // There are five rows of {view id, default icon, light icon}. Adding a button means adding
        // a row here.
        int[][] ids = new int[5][3];

        ids[0][0] = R.id.button_edit_battery;
        ids[0][1] = R.drawable.ic_action_edit;
        ids[0][2] = R.drawable.ic_action_edit_light;

        ids[1][0] = R.id.button_change_battery;
        ids[1][1] = R.drawable.ic_menu_moreoverflow_normal_holo_dark;
        ids[1][2] = R.drawable.ic_menu_moreoverflow_normal_holo_light;

        ids[2][0] = R.id.button_update_capacity;
        ids[2][1] = R.drawable.device_access_battery;
        ids[2][2] = R.drawable.device_access_battery_light;

        ids[3][0] = R.id.button_update;
        ids[3][1] = R.drawable.av_replay;
        ids[3][2] = R.drawable.av_replay_light;

        ids[4][0] = R.id.button_wizard;
        ids[4][1] = R.drawable.ic_action_settings;
        ids[4][2] = R.drawable.ic_action_settings_light;

        return ids;
    }

    /**
     * Start the update task for the given battery
     */
    public void startUpdate(Battery battery)
    {
        // saves the edited battery, then reloads (load)
        setCapacity(activity, info, battery, battery.capacity);
        BatteryLoadTask task = new BatteryLoadTask(5, this);
        task.execute(new Battery[]{ battery });
    }

    public void saveBattery(Battery battery, Battery newBattery)
    {
        // save values
        newBattery.originalMah = newBattery.capacity;
        // Stores the new battery as the one in use, from the state of the old one, and marks the
        // change (MultiTask 6).
        MultiTask task = new MultiTask(this, battery, 6, false);
        task.execute(new Battery[]{ newBattery });
    }

    /**
     * An item in [0, count) switches to that battery. Any other index, including the trailing
     * "new" entry, creates a battery. That is allowed for the first battery or when multi-battery
     * is unlocked.
     */
    public void onBatterySelected(final int count, final Battery[] batteries, final Battery battery, DialogInterface dialog, int item)
    {
        if (activity == null)
            return;

        // create dir if not exists
        String path = Environment.getDataDirectory().getAbsolutePath() + "/data/" + activity.getPackageName() + "/battery_stats/";
        File d = new File(path);
        // Creates only the last directory level, under the app's data directory.
        if (!d.exists())
            d.mkdir();

        if (item >= 0 && item < count)
        {
            final Battery newBattery = batteries[item];
            // reads the device's state, then switches (setBattery)
            MultiTask task = new MultiTask(DialogHolder.this, activity, newBattery);
            task.execute(new Void[0]);
        }
        else
        {
            // add new
            if (batteries.length < 1 || PrefsGate.check(activity, PrefsHolder.getFeatures().getMultiBatteries()))
            {
                Battery newBat = new Battery();
                newBat.name = "new_name";
                // A new battery starts from the monitor's capacity.
                newBat.originalMah = newBat.capacity = info.capacity;

                // edit to give it some attributes
                BatteryDefinitionDialog bd = new BatteryDefinitionDialog(activity, newBat);
                bd.batteryHolder = new NewBatteryListener(this, battery);
                bd.show();
            }
        }

        dialog.dismiss();
    }

    public void onCapacityClick(final Battery battery, int capacity, int percent, View v)
    {
        dismiss();
        Base64Util.showCapacityDialog(activity, callback, info, battery, capacity, percent);
    }

    public void onEditClick(final Battery battery, View v)
    {
        dismiss();

        // edit
        BatteryDefinitionDialog bd = new BatteryDefinitionDialog(activity, battery);
        bd.batteryHolder = new ResultForwarder(this);
        bd.show();
    }


    public void onChangeClick(final Battery battery, View v)
    {
        dismiss();

        // check context
        if (activity == null)
            return;

        // open list
        final Battery[] batteries;
        BatteryDb dao = new BatteryDb(activity, 1);
        // Reached only from the change button, which is shown only with a loaded battery, so
        // battery is not null. The current battery is left out of the list.
        batteries = dao.getAllExcept(battery.id);
        dao.close();

        String[] values;
        final int count = batteries.length;
        values = new String[count + 1];
        for (int i = 0; i < count; i++)
        {
            values[i] = batteries[i].name;
        }
        // The "new" entry sits at index count, past the real batteries.
        values[count] = activity.getString(R.string.text_new);

        AlertBuilder builder = new AlertBuilder(activity);
        builder.withTitle(R.string.text_select_battery);
        // Nothing is preselected (-1).
        builder.setSingleChoiceItems(values, -1, new BatteryDialogClickListener(this, count, batteries, battery)).show();
    }

    public void onCloseClick(View v)
    {
        dismiss();
    }

    @SuppressLint("SetTextI18n")
    public final void bindButtons(final Battery battery, int capacity, final int percent)
    {
        View temp = findViewById(R.id.button_update_capacity);
        if (temp != null)
            temp.setOnClickListener(new CapacityClickListener(this, battery, capacity, percent));

        // Capacity 0 disables the button, but its listener is still attached.
        if (capacity == 0 && temp != null)
            temp.setEnabled(false);

        temp = findViewById(R.id.button_edit_battery);
        if (temp != null)
            temp.setOnClickListener(new EditClickListener(this, battery));

        temp = findViewById(R.id.button_change_battery);
        if (temp != null)
            temp.setOnClickListener(new ItemClickListener(this, battery));

        temp = findViewById(R.id.button_update);
        if (temp != null)
            temp.setOnClickListener(new UpdateClickListener(this));

        temp = findViewById(R.id.button_wizard);
        if (temp != null)
            temp.setOnClickListener(new ForwardingClickListener(this));
    }

    /**
     * Makes this saved battery the one in use, its capacity (or the device's when it has none)
     * the capacity of the monitor, and reloads the tabs.
     */
    public final void setBattery(Battery selected, int capacity) {
        BatteryDb.setCurrentBattery(selected.id);
        int mAh = selected.capacity > 0 ? selected.capacity : (selected.originalMah > 0 ? selected.originalMah : capacity);
        setCapacity(this.activity, this.info, selected, mAh);
        this.battery = selected;
        batteryChanged();
    }

    /**
     * A capacity (mAh) set for this battery (null: none loaded): for the battery in use it becomes
     * the monitor's capacity, which each reading then gives the battery in use.
     */
    public static void setCapacity(Context context, BatteryInfo monitor, Battery battery, int mAh) {
        if (battery != null && battery.id != BatteryDb.getCurrentBattery()) {
            return;
        }
        context = context.getApplicationContext();
        if (monitor != null && monitor.present) {
            BatteryStats.setOverrideCapacity(context, mAh);
        } else {
            BatteryStats.setCapacity(context, -mAh);
        }
        // the monitor takes it at once, before the reloaded tabs read it
        at_battery_receiver.loadCapacity(context);
        BatteryServiceHolder.refresh(context);
    }

    /** A battery was saved (BatteryLoadTask 5). */
    @Override
    public void load() {
        batteryChanged();
    }

    /** The battery in use or its figures changed: the callback is told (it selects tabs), and the tabs that show them are reloaded. */
    public final void batteryChanged() {
        if (this.callback instanceof BatteryDialogCallback) {
            ((BatteryDialogCallback) this.callback).onBatteryChanged();
        }
        if (this.activity instanceof TabbedActivity) {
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
