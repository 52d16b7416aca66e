/*
 * Lets the user choose how battery current is read, from a list of methods defined in string
 * resources; an entry is kept only if any absolute path it names is an existing, readable file.
 * onCreateView builds a MethodEntry for each kept value, marks the one equal to the stored
 * override as selected, creates reader objects by reflection and shows the entries through
 * MethodListAdapter. applySelection stores the chosen method's value and refreshes the selection
 * marks, the charger checkbox rewrites the stored override, and the support view starts a
 * background request. While the filter is loaded, a Timer runs RefreshTask every five seconds, and
 * deactivate and onDestroy cancel it.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import ccc71.at.receivers.phone.mA_readers.at_reader_estimated;
import ccc71.at.receivers.phone.mA_readers.at_reader_kmsg;
import ccc71.bmw.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Timer;

import lib3c.app.battery_monitor.wizards.at_wizard_battery;
import lib3c.ui.fragments.AppFilterFragment;
import lib3c.ui.widgets.lib3c_check_box;

public class MaSupportFragment extends AppFilterFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int NO_SELECTION = 0;
    /**
     * Entry chosen in the list; applySelection does nothing while it is null.
     */
    public MethodEntry selectedMethod;
    public MethodEntry[] methods;
    public boolean changed = false;
    /**
     * Non-null only while periodic refresh runs; it is cleared on cancel so that reloadFilter can
     * start a new timer.
     */
    public Timer pollTimer;
    public int pendingIndex = -1;
    public lib3c_check_box chargerCheckBox;
    public boolean chargerOn = false;
    public BatteryInfo batteryReceiver;

    @Override
    public void deactivate() {
        menuActive = false;
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void reloadFilter() {
        super.reloadFilter();
        // A timer is started only when none exists, so repeated reloads do not stack timers; the
        // first run comes after 250 ms and then every 5000 ms.
        if (pollTimer == null) {
            Context context = getAppContext();
            if (context != null && !isActivityInvalid()) {
                pollTimer = new Timer();
                pollTimer.schedule(new RefreshTask(this, context), 250L, 5000L);
            }
        }
    }

    /**
     * Clears the flag on every entry and sets it on selectedMethod, so selectedMethod must be
     * non-null. The listener is detached while the checkbox is updated so that setChecked does not
     * trigger onCheckedChanged.
     */
    public void refreshSelection() {
        for (MethodEntry methodEntry : methods) {
            methodEntry.method_selected = false;
        }
        selectedMethod.method_selected = true;
        chargerCheckBox.setOnCheckedChangeListener(null);
        chargerCheckBox.setEnabled(false);
        chargerCheckBox.setChecked(chargerOn);
        chargerCheckBox.setOnCheckedChangeListener(this);
    }

    public void applySelection() {
        if (selectedMethod != null) {
            // set values
            BatteryUtils.setMaOverrideText(getAppContext(), selectedMethod.method_value);
            //   refresh list
            refreshSelection();
            changed = true;

            FragmentActivity activity = getActivity();
            if (activity instanceof at_wizard_battery) {
                ((at_wizard_battery)activity).includeRec = true;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context = getAppContext();

        MaOverride override = BatteryUtils.getMaOverride(context);
        // Changes are written only when an override is stored and the checkbox is enabled, so a
        // disabled box writes nothing even when its state is set from code.
        if (override != null && buttonView.isEnabled()) {
            String file = override.readerName;

            if (isChecked) {
                Log.v("", "Switching to >= 65W " + file + " = " + override.readerArgs);
                BatteryUtils.setMaOverrideText(context, override.readerName + "=" + override.readerArgs.replace("", ""));
            }
            else {
                Log.v("", "Switching to < 65W " + file + " = " + override.readerArgs);
                BatteryUtils.setMaOverrideText(context, override.readerName + "=" + override.readerArgs.replace("", ""));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new RecommendationTest with a preparing message on the current
        // activity.
        FragmentActivity activity = getActivity();

        // send user support request
        RecommendationTest bgTask = new RecommendationTest(activity, activity.getString(R.string.text_preparing), activity, "mA support");
        bgTask.execute(new Void[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_battery_wizard_2);

        String entries[] = getResources().getStringArray(R.array.settings_mA_support_entries);
        String values[] = getResources().getStringArray(R.array.settings_mA_support_values);

        ArrayList<Integer> values_list = new ArrayList<>();

        // Keeps the index of each value that does not split into exactly two parts on '=', or
        // whose part after '=' is not an absolute path, or is an existing readable file. For
        // example, "x=/sys/a" is kept only if that file can be read, while "x=a" is always kept.
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            String[] chunks = value.split("=");
            if (chunks.length == 2) {
                String path = chunks[1];
                File file = new File(path);
                if (!chunks[1].startsWith("/") || (file.exists() && file.canRead())) {
                    values_list.add(i);
                }
            }
            else {
                values_list.add(i);
            }
        }
        // methods is indexed by position among the kept values, and values_list maps each position
        // back to its index in entries and values.
        methods = new MethodEntry[values_list.size()];

        MaOverride override = BatteryUtils.getMaOverride(getAppContext());

        for (int j = 0, l = values_list.size(); j < l; j++) {
            MethodEntry method = new MethodEntry();
            methods[j] = method;

            int i = values_list.get(j);

            method.method_name = entries[i];

            method.method_value = values[i];
            MaOverride methodOverride = BatteryUtils.parseMaOverride(method.method_value);
            // Values that parseMaOverride cannot parse get no reader, and such a value is selected
            // only when no override is stored and it is the first kept entry.
            if (methodOverride != null) {
                method.method_selected = methodOverride.equals(override);
                // The first kept entry gets no reader. Every other entry builds its reader class
                // through a String constructor with the parsed arguments, and any failure falls
                // back to an estimated reader.
                if (j != 0) {
                    try {
                        Constructor<?> reader = methodOverride.readerClass.getDeclaredConstructor(String.class);
                        method.method_reader = (MeterReader) reader.newInstance(methodOverride.readerArgs);
                    }
                    catch (Exception e) {
                        Log.e("", "Failed to create mA reader", e);
                        method.method_reader = new at_reader_estimated(null);
                    }
                }
            }
            else if (override == null && j == 0) {
                method.method_selected = true;
            }
            if (method.method_reader instanceof at_reader_kmsg) {
                // the kmsg reader is replaced by the estimated one
                method.method_reader = new at_reader_estimated(null);
            }
        }

        // add 65W charger checkbox
        chargerCheckBox = rootView.findViewById(R.id.cb_65w_charger);
        if (override != null) {
            // The checked state is derived from the stored override's arguments; without an
            // override the box is disabled, so onCheckedChanged ignores it.
            chargerCheckBox.setChecked("".equals(override.readerArgs));
        }
        else {
            chargerCheckBox.setEnabled(false);
        }
        // The listener is attached after the initial state is set, so that state does not trigger
        // a write.
        chargerCheckBox.setOnCheckedChangeListener(this);

        // build list
        ListView lv = rootView.findViewById(R.id.method_list);
        MethodEntry [] list = methods;
        MethodListAdapter adapter = new MethodListAdapter();
        // The adapter refers to the fragment only through a WeakReference, so it does not keep the
        // fragment from being collected.
        adapter.ownerRef = new WeakReference<>(this);
        adapter.context = getAppContext();
        adapter.items = list;

        lv.setAdapter(adapter);

        // set up support
        rootView.findViewById(R.id.lh_support_request).setOnClickListener(this);

        FragmentActivity activity = getActivity();
        if (activity instanceof at_wizard_battery) {
            at_wizard_battery wizard = (at_wizard_battery) activity;
            MultiTaskRunnable task = new MultiTaskRunnable(16, this);
            // In the battery wizard, the task runs at once if the wizard has already sent its
            // result; otherwise it is queued in pageList.
            if (wizard.resultSent) {
                task.run();
            }
            else {
                wizard.pageList.add(task);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels the timer before the base class cleanup so that no further refresh is scheduled
        // after destruction.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        super.onDestroy();
    }
}
