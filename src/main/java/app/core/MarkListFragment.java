package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ccc71.bmw.R;

import lib3c.ui.widgets.lib3c_drop_down;

/**
 * The markers tab: statistics of the time between battery markers. The details drop-down picks
 * the stats by marker type (BatteryLoadTask 0), the markers themselves (BatteryLoadTask 1) or the
 * stats between two types (MultiTask 2); the filters are kept in "ui.marker.stats.*".
 */
public class MarkListFragment extends BaseFragment implements View.OnClickListener, DropDownListener {
    public static final String detailsKey = "ui.marker.stats.details";
    public static final String typeKey = "ui.marker.stats.type";
    public static final String type2Key = "ui.marker.stats.type2";

    /** 0 stats by type, 1 markers, 2 stats between two types. */
    public int detailsFilter = 0;
    /** The marker type shown, -1 for all. */
    public int selectedIndex = -1;
    /** The two marker types compared in details mode 2, -1 for any. */
    public int minType = -1;
    public int maxType = -1;
    /** The battery capacity in mAh the stats are computed with (1500 when unknown). */
    public int delay;
    public int capacity;
    /** The stat picked with a long click, whose colour can be edited. */
    public PowerStat selectedStat;
    public BatteryRecord[] markers;

    @Override
    public String getHelpUrl() {
        return "https://help.example/android/?q=node/2570";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectedIndex = DisplayUtil.getInt(-1, typeKey);
        this.maxType = DisplayUtil.getInt(-1, type2Key);
        this.minType = this.selectedIndex;
        this.detailsFilter = DisplayUtil.getInt(0, detailsKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_device_profiler_stats);
        Context context = getHostContext();

        lib3c_drop_down entries = this.rootView.findViewById(R.id.mark_type);
        entries.setEntries(context.getResources().getStringArray(R.array.marker_types_filter));
        // the stored -1 (all types) is entry 0
        entries.setSelected(this.selectedIndex + 1);
        entries.setOnItemSelectedListener(this);

        entries = this.rootView.findViewById(R.id.mark_type2);
        entries.setEntries(context.getResources().getStringArray(R.array.marker_types_filter));
        entries.setSelected(this.maxType + 1);
        entries.setOnItemSelectedListener(this);

        entries = this.rootView.findViewById(R.id.mark_details);
        entries.setEntries(context.getResources().getStringArray(R.array.marker_details_filter));
        entries.setSelected(this.detailsFilter);
        entries.setOnItemSelectedListener(this);
        showSecondType();

        refreshViews();
        return this.rootView;
    }

    /** The second type drop-down is shown only to compare two types. */
    void showSecondType() {
        this.rootView.findViewById(R.id.mark_type2).setVisibility(this.detailsFilter == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(lib3c_drop_down view, int position) {
        int id = view.getId();
        if (id == R.id.mark_type) {
            this.selectedIndex = position - 1;
            this.minType = this.selectedIndex;
        } else if (id == R.id.mark_type2) {
            this.maxType = position - 1;
        } else if (id == R.id.mark_details) {
            this.detailsFilter = position;
            showSecondType();
        }
        refreshViews();
    }

    /** Loads the list for the chosen details again. */
    public void refreshViews() {
        if (isFragmentDetached()) {
            return;
        }
        AsyncTaskBase task;
        switch (this.detailsFilter) {
            case 1:
                task = new BatteryLoadTask(1, this);
                break;
            case 2:
                task = new MultiTask(2, this);
                break;
            default:
                task = new BatteryLoadTask(0, this);
                break;
        }
        addTask(task);
        task.execute();
    }

    @Override
    public void refreshUi() {
        refreshViews();
    }

    @Override
    public void deactivate() {
        // the filters are kept until the next time the tab is made
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putInt(typeKey, this.selectedIndex);
        editor.putInt(type2Key, this.maxType);
        editor.putInt(detailsKey, this.detailsFilter);
        DisplayUtil.commit(editor);
        super.deactivate();
    }

    /** The empty list opens the marker settings; a clicked row gets the context menu. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no_profile_stat_data) {
            try {
                Context c = getHostContext();
                Intent intent = new Intent(c, ThemeHelper.getInstance().getSettingsActivity());
                intent.putExtra(":android:show_fragment", "lib3c.app.battery_monitor.prefs.battery_markers_prefs");
                if (!(c instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                c.startActivity(intent);
            } catch (Exception e) {
                Log.e("3c.app.bm", "Failed to open the markers settings", e);
            }
        } else if (v.getParent() != null && this.detailsFilter != 2) {
            registerForContextMenu(v);
        }
    }
}
