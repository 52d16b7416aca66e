/*
 * Capacity step of the battery wizard. The user picks the kernel-reported capacity, a profile
 * capacity, or a value on a 500–10000 mAh seek bar. onCreateView inflates the layout and starts a
 * registered background task that loads a BatteryStatsSnapshot and the profile capacity. That task
 * then fills the labels, radio buttons and bar, and only afterwards attaches this fragment as
 * their listener. Choosing a radio button moves the bar silently and writes a capacity in a
 * background task, while moving the bar clears both radio buttons. Each write goes to the override
 * capacity when the snapshot's usesOverride is set, and to the regular capacity otherwise.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.AsyncTaskBase;
import app.core.BatteryUtils;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

import lib3c.app.battery_monitor.wizards.at_wizard_battery;
import lib3c.ui.fragments.AppFilterFragment;
import lib3c.ui.widgets.lib3c_seek_value_bar;

/**
 * Battery calibration wizard page for choosing the battery capacity.
 */
public class BatteryWizardFragment extends AppFilterFragment implements lib3c_seek_value_bar.OnValueChangedListener, CompoundButton.OnCheckedChangeListener,
        lib3c_seek_value_bar.OnValueChangedBackgroundListener {
    /**
     * Null until the load task started in onCreateView has run; the listeners that read it are
     * attached only in that task's onPostExecute. A kernelCapacity of 0 is shown as n/a and
     * disables the kernel choice.
     */
    public BatteryStatsSnapshot batteryState;
    /**
     * Profile capacity in mAh. The load task fills it only while it is 0, and 0 is shown as n/a
     * and disables the profile choice.
     */
    public int profileCapacity;

    @Override
    public int onValueChanged(int progress) {
        if (this.batteryState.usesOverride) {
            BatteryUtils.setOverrideCapacity(getAppContext(), progress);
        } else {
            // Without an override the value is passed negated, e.g. 3000 mAh is written as -3000,
            // whereas the radio-button paths write 0 or the positive profile capacity.
            BatteryUtils.setCapacity(getAppContext(), -progress);
        }
        return progress;
    }

    @Override
    public void onValueChanged(lib3c_seek_value_bar sbar, int progress) {
        // A manual bar value matches neither preset, so both radio buttons are cleared. Each
        // listener is detached around setChecked so this does not re-enter onCheckedChanged and
        // write a capacity.
        RadioButton b = (RadioButton) rootView.findViewById(ViewIds.rb_mAh_kernel);
        b.setOnCheckedChangeListener(null);
        b.setChecked(false);
        b.setOnCheckedChangeListener(this);
        b = (RadioButton) rootView.findViewById(ViewIds.rb_mAh_profile);
        b.setOnCheckedChangeListener(null);
        b.setChecked(false);
        b.setOnCheckedChangeListener(this);
        at_wizard_battery act = (at_wizard_battery) getActivity();
        if (act != null) {
            // The null check covers a fragment that is no longer attached to its activity.
            act.includeRec = true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == ViewIds.rb_mAh_kernel) {
            // The bar's listeners are detached while its value is set, so this programmatic change
            // does not run onValueChanged, which would clear the radio buttons and write a
            // capacity of its own.
            lib3c_seek_value_bar b = (lib3c_seek_value_bar) rootView.findViewById(ViewIds.mAh_user_provided);
            b.setOnValueChanged(null);
            b.setOnValueChangedBackground(null);
            b.setValue(this.batteryState.kernelCapacity);
            b.setOnValueChanged(this);
            b.setOnValueChangedBackground(this);
            BatteryStatsSnapshot batteryState = this.batteryState;
            // Keeps the snapshot in step with the kernel choice; e.g. a kernel value of 3000 mAh
            // makes capacity 3000.
            batteryState.capacity = batteryState.kernelCapacity;
            at_wizard_battery act = (at_wizard_battery) getActivity();
            if (act != null) {
                act.includeRec = true;
            }
            // The write runs off the UI thread, and it writes 0 here rather than the kernel value
            // itself.
            new AsyncTaskBase<Object, Object, Object>(10) {
                @Override
                public Object doInBackground(Object... objs) {
                    if (BatteryWizardFragment.this.batteryState.usesOverride) {
                        BatteryUtils.setOverrideCapacity(BatteryWizardFragment.this.getAppContext(), 0);
                    } else {
                        BatteryUtils.setCapacity(BatteryWizardFragment.this.getAppContext(), 0);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                }
            }.execute(new Void[0]);
            // Clears the other radio button silently, so the two act as a single choice without
            // re-entering this method.
            RadioButton button = (RadioButton) rootView.findViewById(ViewIds.rb_mAh_profile);
            button.setOnCheckedChangeListener(null);
            button.setChecked(false);
            button.setOnCheckedChangeListener(this);
        } else if (buttonView.getId() == ViewIds.rb_mAh_profile) {
            lib3c_seek_value_bar b = (lib3c_seek_value_bar) rootView.findViewById(ViewIds.mAh_user_provided);
            b.setOnValueChanged(null);
            b.setOnValueChangedBackground(null);
            b.setValue(profileCapacity);
            b.setOnValueChanged(this);
            b.setOnValueChangedBackground(this);
            b.setDialogContext(getActivity());
            at_wizard_battery act = (at_wizard_battery) getActivity();
            if (act != null) {
                act.includeRec = true;
            }
            // Writes the profile capacity itself in the background, to the override or the regular
            // setting as the snapshot dictates.
            new AsyncTaskBase<Object, Object, Object>(10) {
                @Override
                public Object doInBackground(Object... objs) {
                    if (BatteryWizardFragment.this.batteryState.usesOverride) {
                        BatteryUtils.setOverrideCapacity(BatteryWizardFragment.this.getAppContext(), BatteryWizardFragment.this.profileCapacity);
                    } else {
                        BatteryUtils.setCapacity(BatteryWizardFragment.this.getAppContext(), BatteryWizardFragment.this.profileCapacity);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                }
            }.execute(new Void[0]);
            RadioButton button = (RadioButton) rootView.findViewById(ViewIds.rb_mAh_kernel);
            button.setOnCheckedChangeListener(null);
            button.setChecked(false);
            button.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first so the task's onPostExecute can look up widgets in
        // rootView, which is also the view returned.
        inflateLayout(inflater, container, R.layout.at_battery_wizard_3);
        AsyncTaskBase<Object, Object, Object> task = new AsyncTaskBase<Object, Object, Object>(10) {
                @Override
                public Object doInBackground(Object... params) {
                    Context context = BatteryWizardFragment.this.getAppContext();
                    // Loading runs on the worker thread; the snapshot is then read by
                    // onPostExecute and by every listener afterwards.
                    BatteryWizardFragment.this.batteryState = BatteryStatsSnapshot.load(context);
                    if (BatteryWizardFragment.this.profileCapacity == 0) {
                        // A negative receiver value is clamped to 0; e.g. -1 becomes 0, so the
                        // profile choice is shown as n/a and disabled.
                        BatteryWizardFragment.this.profileCapacity = Math.max(at_battery_receiver.profileCapacity, 0);
                    }
                    // The task removes itself from the registered tasks once its background work
                    // is done.
                    BatteryWizardFragment.this.unregisterTask(this);
                    return null;
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onPostExecute(Object result) {
                    BatteryWizardFragment outer = BatteryWizardFragment.this;
                    // getView() is null when the view was destroyed before loading finished, and
                    // the widgets are then left untouched.
                    if (outer.getView() != null) {
                        TextView tv = (TextView) outer.rootView.findViewById(ViewIds.mAh_kernel_provided);
                        if (outer.batteryState.kernelCapacity == 0) {
                            tv.setText("n/a");
                        } else {
                            tv.setText(outer.batteryState.kernelCapacity + "mAh");
                        }
                        tv = (TextView) outer.rootView.findViewById(ViewIds.mAh_profile_provided);
                        if (outer.profileCapacity == 0) {
                            tv.setText("n/a");
                        } else {
                            tv.setText(outer.profileCapacity + "mAh");
                        }
                        RadioButton b = (RadioButton) outer.rootView.findViewById(ViewIds.rb_mAh_kernel);
                        if (outer.batteryState.kernelCapacity == 0) {
                            b.setEnabled(false);
                        } else {
                            b.setEnabled(true);
                            // The kernel button is checked when the current capacity equals the
                            // kernel value. Its listener is attached afterwards, so setting this
                            // initial state writes nothing.
                            b.setChecked(outer.batteryState.capacity == outer.batteryState.kernelCapacity);
                            b.jumpDrawablesToCurrentState();
                            b.setOnCheckedChangeListener(outer);
                        }
                        b = (RadioButton) outer.rootView.findViewById(ViewIds.rb_mAh_profile);
                        if (outer.profileCapacity == 0) {
                            b.setEnabled(false);
                        } else {
                            b.setEnabled(true);
                            // Checked only when the capacity matches the profile but not the
                            // kernel value, so with kernel 3000, profile 3000 and capacity 3000
                            // only the kernel button is checked.
                            b.setChecked(outer.batteryState.capacity != outer.batteryState.kernelCapacity && outer.batteryState.capacity == outer.profileCapacity);
                            b.jumpDrawablesToCurrentState();
                            b.setOnCheckedChangeListener(outer);
                        }
                        lib3c_seek_value_bar capacityBar = (lib3c_seek_value_bar) outer.rootView.findViewById(ViewIds.mAh_user_provided);
                        capacityBar.setDialogContext(outer.getActivity());
                        capacityBar.setUnit("mAh");
                        // The bar spans 500 to 10000 mAh. Its value is set before its listeners
                        // are attached, so setting it writes nothing.
                        capacityBar.setValueRange(500, 10000);
                        capacityBar.setValue(outer.batteryState.capacity);
                        capacityBar.setOnValueChanged(outer);
                        capacityBar.setOnValueChangedBackground(outer);
                    }
                }
            }.executeParallel(new Void[0]);
        // Registered here and unregistered by the task itself when its background work ends.
        registerTask(task);
        return this.rootView;
    }
}
