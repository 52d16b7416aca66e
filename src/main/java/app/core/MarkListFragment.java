package app.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import ccc71.bmw.R;

import lib3c.app.battery_monitor.prefs.battery_markers_prefs;
import lib3c.ui.widgets.lib3c_drop_down;

/**
 * Shows battery markers or stats. markerDetails picks the view: 0, 1 for markers, 2 for stats. The
 * type filters store the drop-down position minus one, so -1 is the first entry.
 */
public class BatteryWidgetHolder extends BaseFragment
implements View.OnClickListener, DropDownSelectListener, ActionTarget {
	public int            markerDetails = 0;
	public int            markerType    = -1;
	public int            markerType2   = -1;
	public static final int   DEFAULT_MODE = 0;
	public       int            mode          = DEFAULT_MODE;
	public       StatData       statData;
	public       BatteryMarker     profileData;

	/**
	 * Load data into user interface
	 */
	@Override
	public void loadData() {
		// Cleared before the load starts, so onShown reloads only if something sets it again.
		refreshNeeded = false;
		// A value outside 0..2 starts no load at all.
		switch (markerDetails) {
			case 0:
				new app.battery.BatteryAsyncTask(this, 0).execute();
				break;
			case 1: // markers
				new app.battery.BatteryAsyncTask(this, 1).execute();

				break;
			case 2:
				new StatsLoaderTask(this).execute();
				break;
		}
	}

	@Override
	public void onDropDownSelected(lib3c_drop_down dd, int position) {
		int id = dd.getId();
		if (id == R.id.mark_type) {
			// Position 0 maps to -1. onCreateView adds the 1 back when it restores the selection.
			markerType = position - 1;
			Log.v("3c.app.bm", "New stat type: " + markerType);
		}
		else if (id == R.id.mark_type2) {
			markerType2 = position - 1;
			Log.v("3c.app.bm", "New stat type 2: " + markerType2);
		}
		else if (id == R.id.mark_details) {
			markerDetails = position;
			// The second type filter only applies to mode 2. Keep this rule in step with
			// onCreateView.
			if (position == 2) {
				rootView.findViewById(R.id.mark_type2).setVisibility(View.VISIBLE);
			}
			else {
				rootView.findViewById(R.id.mark_type2).setVisibility(View.GONE);
			}
		}
		// Every drop-down change reloads the list with the new filters.
		loadData();
	}

	//////////////////////////////////////////////////////////////////////
	// Lifecycle methods
	//////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These defaults match the field initialisers, so with no saved values each drop-down
		// starts on its first entry.
		markerType    = PrefsUtil.getInt(-1, "ui.marker.stats.type");
		markerType2   = PrefsUtil.getInt(-1, "ui.marker.stats.type2");
		markerDetails = PrefsUtil.getInt(0, "ui.marker.stats.details");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateLayout(container, inflater, R.layout.at_device_profiler_stats);

		lib3c_drop_down dd = rootView.findViewById(R.id.mark_type);
		dd.setEntries(getFragmentContext().getResources().getStringArray(R.array.marker_types_filter));
		dd.setSelected(markerType+1);
		dd.setOnItemSelectedListener(this);

		dd = rootView.findViewById(R.id.mark_type2);
		dd.setEntries(getFragmentContext().getResources().getStringArray(R.array.marker_types_filter));
		dd.setSelected(markerType2+1);
		dd.setOnItemSelectedListener(this);

		dd = rootView.findViewById(R.id.mark_details);
		dd.setEntries(getFragmentContext().getResources().getStringArray(R.array.marker_details_filter));
		dd.setSelected(markerDetails);
		// Same visibility rule as onDropDownSelected.
		if (markerDetails == 2) {
			rootView.findViewById(R.id.mark_type2).setVisibility(View.VISIBLE);
		}
		else {
			rootView.findViewById(R.id.mark_type2).setVisibility(View.GONE);
		}
		dd.setOnItemSelectedListener(this);

		return rootView;
	}

	//////////////////////////////////////////////////////////////////////
	// View.OnClickListener implementation
	//////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Open the marker settings screen
		if (id == R.id.tv_no_profile_stat_data) {
			// Any failure, such as a missing settings activity, is only logged and the click does
			// nothing else.
			try {
				Context context = getFragmentContext();

				Class<?> cls = UiUtils.getAppSettingsInterface().getSettingsActivity();
				Intent intent = new Intent(context, cls);
				intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, battery_markers_prefs.class.getName());
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof Activity))
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Log.d("3c.ui", "Launching settings for markers settings");
				context.startActivity(intent);
			}
			catch (Exception browseException) {
				Log.e("3c.ui", "Failed to load settings for markers settings");
			}
			return;
		}
		// Stats mode 2 gets no context menu. Registering only around showContextMenu keeps the
		// menu off long-press.
		if (view.getParent() != null && markerDetails != 2) {
			registerForContextMenu(view);
			view.showContextMenu();
			unregisterForContextMenu(view);
		}
	}

	//////////////////////////////////////////////////////////////////////
	// View.OnCreateContextMenuListener implementation
	//////////////////////////////////////////////////////////////////////
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// get stat data
		Object data = v.getTag();
		// Both are cleared first, so a selection from an earlier menu is never acted on.
		statData = null;
		profileData = null;
		if (data instanceof BatteryMarker)
			profileData = (BatteryMarker) data;
		else if (data instanceof StatData)
			statData = (StatData) data;

		// The menu is inflated only for marker or stat rows. getActivity is null once the fragment
		// is detached.
		if (profileData != null || statData != null) {
			Activity context = getActivity();
			if (context != null) {
				MenuInflater inflater = context.getMenuInflater();
				inflater.inflate(R.menu.at_profile_stat_context, menu);
			}
		}
		else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean handleContextItem(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_delete) {
			// Mode 1 deletes a marker; every other mode deletes a stat entry.
			if (markerDetails == 1)
				new ConfirmDialog(getActivity(), 53, R.string.text_marker_delete_confirm, new DeleteConfirmListener(this,  1));
			else
				new ConfirmDialog(getActivity(), 52, R.string.text_stat_delete_confirm, new PackageFileScanner(this));
			return true;
		}
		else if (itemId == R.id.menu_delete_all) {
			// Unlike delete, this branch does not return and falls through to the super call.
			new ConfirmDialog(getActivity(), 66,
					markerDetails == 1 ? R.string.text_marker_delete_all_confirm
							                 : R.string.text_stat_delete_all_confirm,
					new DeleteAllListener(this));
		}
		else if (itemId == R.id.menu_edit) {
			// Marker mode edits profileData, other modes edit statData. Whichever one
			// onCreateContextMenu left null must not be the one the mode uses.
			if (markerDetails == 1) {
				BatteryMarker d = profileData;
				MarkerEditDialog dcd = new MarkerEditDialog(getActivity(), d);
				dcd.editListener = new MarkerEditListener(this, 1);
				dcd.show();
			}
			else {
				FragmentActivity ctx = getActivity();
				ProfileEditListener listener = new ProfileEditListener(1, this, ctx);
				new ProfileEditDialog(ctx, listener, statData.name).show();
			}
		}
		return super.handleContextItem(item);
	}

	@Override
	public void onShown() {
		super.onShown();
		if (refreshNeeded)
			loadData();
	}

	@Override
	public void savePreferences() {
		// Written under the same keys that onCreate reads back.
		PrefsUtil.putInt(markerType, "ui.marker.stats.type");
		PrefsUtil.putInt(markerType2, "ui.marker.stats.type2");
		PrefsUtil.putInt(markerDetails, "ui.marker.stats.details");
		super.savePreferences();
	}

	@Override
	public String getHelpUrl() {
		return "https://help.example/android/?q=node/2570";
	}
}
