package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import ccc71.bmw.R;

/**
 * Answers of the graphics tab's dialogs and history list. Mode 0 removes the selected data once
 * the removal is confirmed, mode 1 warns when the history finds battery data missing, and mode 2
 * opens the battery optimisation settings once that warning is accepted, as the system stopping
 * the monitor is what leaves gaps.
 */
public final class ModeCallback implements ConfirmListener, OnMissingDataListener {
	public final BatteryGraphFragment owner;
	public final int mode;

	public ModeCallback(BatteryGraphFragment owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public void onDialogResult(boolean confirmed) {
		if (!confirmed || owner.isFinished())
			return;
		if (mode == 0) {
			ModeTask task = new ModeTask(owner, 2);
			task.executeOnExecutor(AsyncTaskBase.THREAD_POOL_EXECUTOR, new Void[0]);
			owner.trackTask(task);
		} else if (mode == 2) {
			openOptimisationSettings(owner.getActivity());
		}
	}

	@Override
	public void onMissingData() {
		if (owner.isFinished())
			return;
		new PermissionDialog(owner.getActivity(), owner.getString(R.string.warning_battery_missing_data),
				new ModeCallback(owner, 2), true);
	}

	/** Opens the list of apps whose battery use the system optimises, where the monitor can be exempted. */
	public static void openOptimisationSettings(Context context) {
		if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		try {
			context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
		} catch (Exception e) {
			Log.e("3c.app.bm", "No battery optimisation settings", e);
		}
	}
}
