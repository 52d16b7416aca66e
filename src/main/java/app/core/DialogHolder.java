package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.io.File;

/**
 * List and manage saved batteries
 */
public class BatteryDialog extends BaseDialog
{
    /**
     * This class raises onChange and onCancel directly. The listener is also passed to the
     * capacity dialog.
     */
    public static interface Listener
    {
        void onStart();
        void onSelect(int id);
        void onSave(ListItem battery);
        void onChange(ListItem battery);
        void onCancel();
    }

    /** Receives the dialog's events */
    public Listener listener;

    public BatteryHistory store;
    public BatteryInfo batteryMonitor;

    public BatteryDialog(Activity activity, BatteryHistory store) {
        // Defaults are no monitor, no battery, capacity 0 (meaning the monitor's capacity) and
        // percent 10.
        this(activity, store, null, null, 0, 10);
    }

    /**
     * Manage batteries dialog
     *
     * @param activity The Activity to create dialog in (context)
     * @param battery  The current battery, or null if none loaded
     * @param capacitySpec The capacity to use, or 0 for the monitor's capacity
     */
    public BatteryDialog(final Activity activity, BatteryHistory db, BatteryInfo monitor, final ListItem battery, final int capacitySpec, final int percent)
    {
        super(activity);
        this.store = db;

        // basics
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set the layout
        setContentView(LayoutRes.at_manage_battery);

        // force full width
        View v = findViewById(ViewIds.layoutMain);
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
            View temp = findViewById(ViewIds.button_edit_battery);
            if (temp != null)
                temp.setVisibility(View.GONE);

            temp = findViewById(ViewIds.button_change_battery);
            if (temp != null)
                temp.setVisibility(View.GONE);
        }
        else
        {
            View temp = findViewById(ViewIds.button_edit_battery);
            if (temp != null)
                temp.setVisibility(View.VISIBLE);

            temp = findViewById(ViewIds.button_change_battery);
            if (temp != null)
                temp.setVisibility(View.VISIBLE);
        }

        // The update button needs a history store and permission to update.
        if (store == null || !Prefs.isUpdateAllowed(activity))
        {
            View updateView = findViewById(ViewIds.button_update);
            if (updateView != null)
                updateView.setVisibility(View.GONE);
        }

        // load the battery monitor in the background if none given
        batteryMonitor = monitor;
        if (batteryMonitor == null) {
            // Buttons get their listeners only after the monitor loads, so taps before then do
            // nothing. This also guarantees batteryMonitor is set in later handlers.
            new BackgroundTask(10) {
                @Override
                public Object doInBackground(Object[] params) {
                    batteryMonitor = BatteryInfo.load(activity);
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    // A capacitySpec of 0 falls back to the capacity the monitor reports.
                    if (capacitySpec == 0)
                        bindButtons(battery, batteryMonitor.capacity, percent);
                    else
                        bindButtons(battery, capacitySpec, percent);
                }
            }.execute(new Void[0]);
        }
        else {
            if (capacitySpec == 0)
                bindButtons(battery, batteryMonitor.capacity, percent);
            else
                bindButtons(battery, capacitySpec, percent);
        }
    }

    /**
     * Get dialog view parameters
     */
    @Override
    public int[][] getViewIds()
    {
        // There are five rows of {view id, default icon, light icon}. Adding a button means adding
        // a row here.
        int[][] ids = new int[5][3];

        ids[0][0] = ViewIds.button_edit_battery;
        ids[0][1] = DrawableIds.ic_action_edit;
        ids[0][2] = DrawableIds.ic_action_edit_light;

        ids[1][0] = ViewIds.button_change_battery;
        ids[1][1] = DrawableIds.ic_menu_moreoverflow_normal_holo_dark;
        ids[1][2] = DrawableIds.ic_menu_moreoverflow_normal_holo_light;

        ids[2][0] = ViewIds.button_update_capacity;
        ids[2][1] = DrawableIds.device_access_battery;
        ids[2][2] = DrawableIds.device_access_battery_light;

        ids[3][0] = ViewIds.button_update;
        ids[3][1] = DrawableIds.av_replay;
        ids[3][2] = DrawableIds.av_replay_light;

        ids[4][0] = ViewIds.button_wizard;
        ids[4][1] = DrawableIds.ic_action_settings;
        ids[4][2] = DrawableIds.ic_action_settings_light;

        return ids;
    }

    /**
     * Start the update task for the given battery
     */
    public void startUpdate(ListItem battery)
    {
        UpdateTask task = new UpdateTask(this);
        task.execute(new ListItem[]{ battery });
    }

    public void saveBattery(ListItem battery, ListItem newBattery)
    {
        // save values
        newBattery.savedCapacity = newBattery.capacity;
        // Copies the current capacity into savedCapacity and stamps the update with the boot time
        // before applying.
        newBattery.updateTime = EstimateCalculator.getBootTime();
        BatteryApplyTask task = new BatteryApplyTask(this, battery);
        task.execute(newBattery);
    }

    /**
     * An item in [0, count) switches to that battery. Any other index, including the trailing
     * "new" entry, creates a battery. That is allowed for the first battery or when multi-battery
     * is unlocked.
     */
    public void onBatterySelected(final int count, final ListItem[] batteries, final ListItem battery, DialogInterface dialog, int item)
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
            final ListItem newBattery = batteries[item];
            SwitchBatteryTask task = new SwitchBatteryTask(BatteryDialog.this, newBattery, battery);
            task.execute(new Void[0]);
        }
        else
        {
            // add new
            if (batteries.length < 1 || PermissionUtil.isUnlocked(activity, ProFeatures.getInAppPurchases().getMultiBatteries()))
            {
                ListItem newBat = new ListItem();
                newBat.name = "new_name";
                // A new battery starts from the monitor's capacity.
                newBat.savedCapacity = newBat.capacity = batteryMonitor.capacity;

                // edit to give it some attributes
                BatteryDefinitionDialog bd = new BatteryDefinitionDialog(activity, newBat);
                bd.listener = new NewBatteryListener(this, battery);
                bd.show();
            }
        }

        dialog.dismiss();
    }

    public void onCapacityClick(final ListItem battery, int capacity, int percent, View v)
    {
        dismiss();
        Base64Util.showCapacityDialog(activity, listener, batteryMonitor, battery, capacity, percent);
    }

    public void onEditClick(final ListItem battery, View v)
    {
        dismiss();

        // edit
        BatteryDefinitionDialog bd = new BatteryDefinitionDialog(activity, battery);
        bd.listener = new ResultForwarder(this);
        bd.show();
    }


    public void onChangeClick(final ListItem battery, View v)
    {
        dismiss();

        // check context
        if (activity == null)
            return;

        // open list
        final ListItem[] batteries;
        BatteryDao dao = new BatteryDao(activity);
        // Reached only from the change button, which is shown only with a loaded battery, so
        // battery is not null. The current battery is left out of the list.
        batteries = dao.getAllExcept(battery.id);
        dao.closeDatabase();

        String[] values;
        final int count = batteries.length;
        values = new String[count + 1];
        for (int i = 0; i < count; i++)
        {
            values[i] = batteries[i].name;
        }
        // The "new" entry sits at index count, past the real batteries.
        values[count] = activity.getString(ResourceIds2.text_new);

        ThemedAlertDialogBuilder builder = Base64Util.createBuilder(activity);
        builder.withTitle(ResourceIds2.text_select_battery);
        // Nothing is preselected (-1).
        builder.setSingleChoiceItems(values, -1, new BatteryDialogClickListener(this, count, batteries, battery)).show();

        // Fires when the list opens, not when a choice is made.
        if (listener != null)
            listener.onChange(battery);
    }

    public void onCloseClick(View v)
    {
        dismiss();

        if (listener != null)
            listener.onCancel();
    }

    @SuppressLint("SetTextI18n")
    public final void bindButtons(final ListItem battery, int capacity, final int percent)
    {
        View temp = findViewById(ViewIds.button_update_capacity);
        if (temp != null)
            temp.setOnClickListener(new CapacityClickListener(this, battery, capacity, percent));

        // Capacity 0 disables the button, but its listener is still attached.
        if (capacity == 0 && temp != null)
            temp.setEnabled(false);

        temp = findViewById(ViewIds.button_edit_battery);
        if (temp != null)
            temp.setOnClickListener(new EditClickListener(this, battery));

        temp = findViewById(ViewIds.button_change_battery);
        if (temp != null)
            temp.setOnClickListener(new ItemClickListener(this, battery));

        temp = findViewById(ViewIds.button_update);
        if (temp != null)
            temp.setOnClickListener(new UpdateClickListener(this));

        temp = findViewById(ViewIds.button_wizard);
        if (temp != null)
            temp.setOnClickListener(new ForwardingClickListener(this));
    }
}
