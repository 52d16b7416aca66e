/*
 * Lists battery markers or power stats, filtered by three drop-downs: a stat type, a second type
 * and a detail mode. onCreate reads their selections from preferences, and deactivate writes them
 * back. Each selection change or data update reruns refreshViews, which starts a background task
 * chosen by the detail mode. Clicking a row opens a context menu built from the row's tag, and
 * handleContextItem turns delete, delete-all and edit into confirmation or colour dialogs.
 * Clicking the empty-data view opens the settings activity on the marker preferences screen.
 */
package app.core;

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

public class MarkListFragment extends BaseFragment
implements View.OnClickListener, DropDownListener {
	/**
	 * Detail mode 0, 1 (markers) or 2, equal to the detail drop-down position.
	 */
	public int            markerDetails = 0;
	/**
	 * Equal to the drop-down position minus one, so the first entry gives -1.
	 */
	public int            selectedIndex = -1;
	/**
	 * Second type filter, using the same minus-one offset; its drop-down is visible only in detail
	 * mode 2.
	 */
	public int            maxType       = -1;
	public static final int   DEFAULT_MODE = 0;
	public       int            mode          = DEFAULT_MODE;
	/**
	 * Set by onCreateContextMenu from the clicked row's tag; at most one of selectedStat and
	 * profileData is non-null.
	 */
	public       PowerStat      selectedStat;
	public       BatteryRecord     profileData;
	/** The battery capacity in mAh that rates are worked out with where only a current is known. */
	public int capacity;

	/**
	 * Load data into user interface
	 */
	public void refreshViews() {
		// Cleared here so onShown does not load the same data again.
		needsRefresh = false;
		// Values outside 0 to 2 start no task.
		switch (markerDetails) {
			case 0:
				new BatteryLoadTask(0, this).execute();
				break;
			case 1: // markers
				new BatteryLoadTask(1, this).execute();

				break;
			case 2:
				new MultiTask(2, this).execute();
				break;
		}
	}

	@Override
	public void onItemSelected(lib3c_drop_down dd, int position) {
		int id = dd.getId();
		if (id == R.id.mark_type) {
			// Position 0 gives -1 and position 3 gives 2; onCreateView adds the one back.
			selectedIndex = position - 1;
			Log.v("3c.app.bm", "New stat type: " + selectedIndex);
		}
		else if (id == R.id.mark_type2) {
			maxType = position - 1;
			Log.v("3c.app.bm", "New stat type 2: " + maxType);
		}
		else if (id == R.id.mark_details) {
			markerDetails = position;
			// Only detail mode 2 uses the second type, so its drop-down is shown only then.
			if (position == 2) {
				rootView.findViewById(R.id.mark_type2).setVisibility(View.VISIBLE);
			}
			else {
				rootView.findViewById(R.id.mark_type2).setVisibility(View.GONE);
			}
		}
		// Any selection, including one from an unmatched drop-down, reloads the list.
		refreshViews();
	}

	//////////////////////////////////////////////////////////////////////
	// Lifecycle methods
	//////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a key is unset, the defaults are -1, -1 and 0: first entries and detail mode 0.
		selectedIndex = DisplayUtil.getInt(-1, "ui.marker.stats.type");
		maxType       = DisplayUtil.getInt(-1, "ui.marker.stats.type2");
		markerDetails = DisplayUtil.getInt(0, "ui.marker.stats.details");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateLayout(inflater, container, R.layout.at_device_profiler_stats);

		lib3c_drop_down dd = rootView.findViewById(R.id.mark_type);
		dd.setEntries(getHostContext().getResources().getStringArray(R.array.marker_types_filter));
		dd.setSelected(selectedIndex+1);
		dd.setOnItemSelectedListener(this);

		dd = rootView.findViewById(R.id.mark_type2);
		dd.setEntries(getHostContext().getResources().getStringArray(R.array.marker_types_filter));
		dd.setSelected(maxType+1);
		dd.setOnItemSelectedListener(this);

		dd = rootView.findViewById(R.id.mark_details);
		dd.setEntries(getHostContext().getResources().getStringArray(R.array.marker_details_filter));
		dd.setSelected(markerDetails);
		// The second drop-down starts with the same visibility rule that onItemSelected applies.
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
			try {
				Context context = getHostContext();

				Class<?> cls = ThemeHelper.getInstance().getSettingsActivity();
				Intent intent = new Intent(context, cls);
				intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, battery_markers_prefs.class.getName());
				// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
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
		// Rows in detail mode 2 get no menu; the view is registered only while its menu is shown.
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
		// Both are reset so a row clicked earlier cannot leave a stale selection.
		selectedStat = null;
		profileData = null;
		if (data instanceof BatteryRecord)
			profileData = (BatteryRecord) data;
		else if (data instanceof PowerStat)
			selectedStat = (PowerStat) data;

		// Tags of any other type fall through to the base menu.
		if (profileData != null || selectedStat != null) {
			Activity context = getActivity();
			// getActivity returns null while the fragment is detached, so no menu is inflated
			// then.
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
		// Marker mode confirms through DeleteConfirmListener and other modes through
		// PackageFileScanner; delete returns true without the super call.
		if (itemId == R.id.menu_delete) {
			if (markerDetails == 1)
				new PermissionDialog(getActivity(), 53, R.string.text_marker_delete_confirm, new DeleteConfirmListener(this,  1));
			else
				new PermissionDialog(getActivity(), 52, R.string.text_stat_delete_confirm, new PackageFileScanner(this));
			return true;
		}
		else if (itemId == R.id.menu_delete_all) {
			// Unlike delete, delete-all and edit go on to the super call below.
			new PermissionDialog(getActivity(), 66,
					markerDetails == 1 ? R.string.text_marker_delete_all_confirm
							                 : R.string.text_stat_delete_all_confirm,
					new DeleteAllListener(this));
		}
		else if (itemId == R.id.menu_edit) {
			// Marker mode edits profileData, other modes edit selectedStat. Whichever one
			// onCreateContextMenu left null must not be the one the mode uses.
			if (markerDetails == 1) {
				BatteryRecord d = profileData;
				ColorEditDialog dcd = new ColorEditDialog(getActivity(), d);
				dcd.colorListener = new StatsHolder(this);
				dcd.show();
			}
			else {
				FragmentActivity ctx = getActivity();
				ProfileEditListener listener = new ProfileEditListener(1, this, ctx);
				// The selected stat's level is passed to the picker.
				new ColorPickerDialog(ctx, listener, selectedStat.level).show();
			}
		}
		return super.handleContextItem(item);
	}

	/** The tab's data were read (the history loaded, or new battery data came): the list is loaded again. */
	@Override
	public void updateViews() {
		refreshViews();
	}

	@Override
	public void onShown() {
		super.onShown();
		// needsRefresh is cleared by refreshViews, so this loads only when a refresh is still
		// pending.
		if (needsRefresh)
			refreshViews();
	}

	@Override
	public void deactivate() {
		// These are the same three keys that onCreate reads.
		PrefsEditor editor = DisplayUtil.getEditor();
		editor.putInt("ui.marker.stats.type", selectedIndex);
		editor.putInt("ui.marker.stats.type2", maxType);
		editor.putInt("ui.marker.stats.details", markerDetails);
		DisplayUtil.commit(editor);
		super.deactivate();
	}

	@Override
	public String getHelpUrl() {
		return "https://help.example/android/?q=node/2570";
	}
}
