package app.core;

import android.content.Context;
import android.widget.EditText;

import ccc71.bmw.R;

/**
 * Saves the answer to the calibration tab's charger question in the background: the charger's
 * current (mA) and voltage (mV) and, when changed, the battery capacity (mAh); then the tab counts
 * its cycles again with them.
 */
public final class CalibrationTask extends AsyncTaskBase<Void, Void, Void> {
    public final CalibrationFragment fragment;
    public final String current;
    public final String voltage;
    public final String capacity;
    public boolean saved;

    public CalibrationTask(CalibrationFragment fragment, EditText current, EditText voltage, EditText capacity) {
        this.fragment = fragment;
        // The texts are read on the UI thread.
        this.current = current.getText().toString();
        this.voltage = voltage.getText().toString();
        this.capacity = capacity.getText().toString();
    }

    /** Starts the save. */
    public void runTask(Void... params) {
        executeOnExecutor(AsyncTaskBase.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    public Void doInBackground(Void[] params) {
        Context context = fragment.getSafeContext();
        if (context == null) {
            return null;
        }
        int mA;
        int mV;
        int mAh;
        try {
            mA = Integer.parseInt(current.trim());
            mV = Integer.parseInt(voltage.trim());
            mAh = capacity.trim().length() != 0 ? Integer.parseInt(capacity.trim()) : 0;
        } catch (NumberFormatException e) {
            return null;
        }
        // The same limits as the charger definition.
        if (mA < 500 || mV < 1000) {
            return null;
        }
        BatteryStats.setAcCharger(context, mA);
        BatteryStats.setAcChargerVolt(context, mV);
        BatteryInfo info = fragment.batteryInfo;
        if (mAh > 0 && (info == null || mAh != info.capacity)) {
            DialogHolder.setCapacity(context, info, null, mAh);
        } else {
            BatteryServiceHolder.refresh(context);
        }
        saved = true;
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (fragment.isFinished()) {
            return;
        }
        // Cleared so that a wrong answer asks again.
        fragment.dialog = null;
        if (!saved) {
            ToastUtils.show(fragment.getSafeContext(), R.string.text_incorrect_charger);
        }
        fragment.refreshData();
    }
}
