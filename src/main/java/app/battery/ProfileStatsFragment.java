/*
 * Shows profile statistics, the marker history, or a two-type comparison, chosen by a details
 * drop-down, and lets the user edit or delete the long-pressed entry. Three drop-downs feed
 * onEntrySelected, which sets typeFilter, typeFilter2 or detailsFilter and calls refresh to start
 * the matching load task; onCreate restores these filters from Prefs and onDeactivated saves them.
 * The nested adapters bind rows, tag each row with its ProfileStat or BatteryMarker, and send row
 * clicks to the fragment, so onCreateContextMenu can read the tag into selectedStat or
 * selectedMarker. handleMenuItem then acts on that selection in background ProgressTasks and
 * afterwards switches the host's tabs.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Date;

import lib3c.app.battery_monitor.prefs.battery_markers_prefs;
import lib3c.ui.widgets.lib3c_drop_down;

public class ProfileStatsFragment extends BaseFragment implements View.OnClickListener, lib3c_drop_down.OnItemSelectedListener, HelpProvider {
    /**
     * Prefs keys under which onDeactivated saves the three filters and onCreate reads them back.
     */
    public final String detailsKey = "ui.marker.stats.details";
    public final String typeKey = "ui.marker.stats.type";
    public final String type2Key = "ui.marker.stats.type2";

    /*
     * Filters
     */
    public int detailsFilter  = 0;
    /**
     * Type filters are stored one below the drop-down position: position 0 is kept as -1 and
     * position 3 as 2.
     */
    public int typeFilter = -1;
    public int typeFilter2 = -1;

    /**
     * Filled by onCreateContextMenu from the long-pressed row's tag. After it runs, at most one of
     * the two is non-null, and the delete, edit and update actions read them.
     */
    public ProfileStat selectedStat = null;
    public BatteryMarker selectedMarker = null;

    /**
     * Divisor both adapters use when deriving a rate from an mA reading. It must be nonzero before
     * any row that needs that fallback is bound.
     */
    public int designCapacity = 0;

    public ProfileStatsFragment() {
    }

    /**
     * Asks the host TabHostActivity to select the named tab. Nothing happens once the fragment is
     * detached and getActivity returns null. The cast requires the host to be a TabHostActivity.
     */
    public static void requestGraphicsRefresh(ProfileStatsFragment fragment, String selectedTab) {
        TabHostActivity a = (TabHostActivity) fragment.getActivity();
        if (a != null) a.selectTab(selectedTab);
    }
    
    /**
     * Selects a tab in the same way; called after a single stat is deleted.
     */
    public static void requestGraphicsRefreshAfterDelete(ProfileStatsFragment fragment, String selectedTab) {
        TabHostActivity a = (TabHostActivity) fragment.getActivity();
        if (a != null) a.selectTab(selectedTab);
    }

    /**
     * Selects a tab in the same way; called after a delete-all.
     */
    public static void requestGraphicsRefreshAfterDeleteAll(ProfileStatsFragment fragment, String selectedTab) {
        TabHostActivity a = (TabHostActivity) fragment.getActivity();
        if (a != null) a.selectTab(selectedTab);
    }

    /*
     * Refresh content
     */
    @Override
    public void refresh() {
        // The flag is cleared first, so onActivated does not reload again until pendingUpdate is
        // set anew.
        pendingUpdate = false;
        // detailsFilter 0 loads aggregated stats, 1 the marker history and 2 the type comparison.
        // Any other value starts no task.
        switch(detailsFilter) {
            case 0:
                new StatsLoadTask(this).execute();
                break;
            case 1:
                new MarkersLoadTask(this).execute();
                break;
            case 2:
                new TypeCompareLoadTask(this).execute();
                break;
        }

    }

    /*
     * Events
     */
    @Override
    public void onEntrySelected(lib3c_drop_down dropdown, int position) {
        int id = dropdown.getId();
        if (id == R.id.mark_type) {
            // Undoes the +1 applied in onCreateView, so position 0 maps back to -1.
            typeFilter = position - 1;
        } else if (id == R.id.mark_type2) {
            typeFilter2 = position - 1;
        } else if (id == R.id.mark_details) {
            // The details drop-down uses the raw position. The second type drop-down is shown only
            // in compare mode (2).
            detailsFilter = position;
            if (detailsFilter == 2) {
                rootView.findViewById(R.id.mark_type2).setVisibility(View.VISIBLE);
            } else  {
                rootView.findViewById(R.id.mark_type2).setVisibility(View.GONE);
            }
        }
        // Every selection reloads, even when it re-picks the current value.
        refresh();
    }

    @Override
    public String getHelpUrl() {
        return "https://developer.example/android/?q=node/2570";
    }

    @Override
    public void onDeactivated() {
        // Filters are written before the base deactivation runs, so the next onCreate restores the
        // same view.
        Prefs.setInt(typeKey, typeFilter);
        Prefs.setInt(type2Key, typeFilter2);
        Prefs.setInt(detailsKey, detailsFilter);
        super.onDeactivated();
    }

    /*
     * Menu
     */
    
    @Override
    public boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_delete) {
            // In history mode (1), marker deletion is handed to MarkerDeleteConfirmListener. Every
            // other mode deletes selectedStat and its markers below.
            if (detailsFilter == 1) {
                // delete one marker
                new ConfirmDialog(getActivity(), Messages.DELETE_MARKER, StringIds.text_marker_delete_confirm,
                        new MarkerDeleteConfirmListener(this));
            } else {
                // delete one stat
                new ConfirmDialog(getActivity(), Messages.DELETE_PROFILE_STAT, StringIds.text_stat_delete_confirm,
                        new ConfirmDialog.ToggleListener() {
                            @Override
                            public void confirm(boolean confirmed) {
                                // Nothing happens unless the user confirms. Deletion runs in
                                // doInBackground and the UI work in onPostExecute.
                                if (confirmed) {
                                    new ProgressTask(ProfileStatsFragment.this.getActivity(), StringIds.text_processing, 0, true, false) {
                                        @Override
                                        public void onPostExecute(Object v) {
                                            super.onPostExecuteBase((Void)v);

                                            // The host is switched through the graphics, markers
                                            // and special tabs, and then this fragment reloads.
                                            // Each tab switch is skipped once the fragment has no
                                            // activity.
                                            requestGraphicsRefreshAfterDelete(ProfileStatsFragment.this, "graphics");

                                            TabHostActivity a1 = (TabHostActivity) ProfileStatsFragment.this.getActivity();
                                            if (a1 != null) a1.selectTab("markers");

                                            TabHostActivity a2 = (TabHostActivity) ProfileStatsFragment.this.getActivity();
                                            if (a2 != null) a2.selectTab("special");
                                            ProfileStatsFragment.this.refresh();
                                        }

                                        @Override
                                        public void doInBackground() {
                                            // Deletes the stat row, then each marker of the same
                                            // type whose name equals the stat's name. For example,
                                            // a stat named "Screen on" of type 3 removes the
                                            // type-3 markers named "Screen on" and keeps type-3
                                            // markers with other names. selectedStat must still be
                                            // set when this background code runs.
                                            ProfileStatDatabase db = new ProfileStatDatabase(ProfileStatsFragment.this.getHostContext());
                                            db.deleteStat(ProfileStatsFragment.this.selectedStat.id);
                                            db.close();

                                            // remove markers with this name / type attribute
                                            MarkerDatabase mdb = new MarkerDatabase(ProfileStatsFragment.this.getHostContext());
                                            BatteryMarker[] markers = mdb.getMarkersByType(ProfileStatsFragment.this.selectedStat.type);
                                            for (BatteryMarker marker : markers) {
                                                if (ProfileStatsFragment.this.selectedStat.name.equals(marker.name)) {
                                                    // Markers are deleted by the value of their endLevel
                                                    // field.
                                                    mdb.deleteMarker(marker.endLevel);
                                                }
                                            }
                                            mdb.close();
                                        }
                                    }.execute();
                                }
                            }
                });
            }
            // Returns here, so the base class never sees the delete item.
            return true;
        }

        if (id == R.id.menu_delete_all) {
            // Only the confirmation text depends on the mode. The deletion itself always removes
            // both the stats and the markers of one type.
            new ConfirmDialog(getActivity(), Messages.DELETE_ALL_STATS, detailsFilter == 1 ? StringIds.text_marker_delete_all_confirm : StringIds.text_stat_delete_all_confirm,
                new ConfirmDialog.ToggleListener() {
                    @Override
                    public void confirm(boolean confirmed) {
                        if (confirmed) {
                            new ProgressTask(ProfileStatsFragment.this.getActivity(), StringIds.text_processing, 0, false, false) {
                                @Override
                                public void onPostExecute(Object v) {
                                    super.onPostExecuteBase((Void)v);

                                    // Same tab sequence and reload as after a single delete.
                                    requestGraphicsRefreshAfterDeleteAll(ProfileStatsFragment.this, "graphics");

                                    TabHostActivity a1 = (TabHostActivity) ProfileStatsFragment.this.getActivity();
                                    if (a1 != null) a1.selectTab("markers");

                                    TabHostActivity a2 = (TabHostActivity) ProfileStatsFragment.this.getActivity();
                                    if (a2 != null) a2.selectTab("special");

                                    // force refresh of that fragment
                                    ProfileStatsFragment.this.refresh();
                                }

                                @Override
                                public void doInBackground() {
                                    ProfileStatsFragment fragment = ProfileStatsFragment.this;
                                    // The type comes from the selected stat, or else from the
                                    // selected marker's startLevel. One of the two must be
                                    // non-null, which onCreateContextMenu provides when it
                                    // inflates this menu.
                                    int type = fragment.selectedStat != null ? fragment.selectedStat.type : fragment.selectedMarker.startLevel;

                                    // remove all stats and markers for this type
                                    ProfileStatDatabase db = new ProfileStatDatabase(fragment.getHostContext());
                                    ProfileStat[] stats = db.getStatsByType(type);
                                    int countStats = stats.length;
                                    MarkerDatabase mdb = new MarkerDatabase(fragment.getHostContext());
                                    BatteryMarker[] markers = mdb.getMarkersByType(type);
                                    int countMarkers = markers.length;
                                    // Progress counts stats and then markers as one sequence. With
                                    // 3 stats and 2 markers, total is 5 and the reported positions
                                    // are 0, then 0, 1, 2 for stats, then 3, 4 for markers.
                                    int total = countMarkers + countStats;
                                    int n = 0;
                                    publishProgress(total, 0, null);
                                    for (int i = 0; i < countStats; i++) {
                                        db.deleteStat(stats[i].id);
                                        publishProgress(total, i, null);
                                    }
                                    // The stat database is closed before marker deletion starts.
                                    // Both loops run on the background thread.
                                    db.close();

                                    for (; n < countMarkers; n++) {
                                        mdb.deleteMarker(markers[n].endLevel);
                                        publishProgress(total, countStats + n, null);
                                    }
                                    mdb.close();
                                }
                        }.execute();
                    }
                }
            });
        }

        if (id == R.id.menu_edit) {
            // History mode edits the selected marker in ColorMarkerDialog with MarkerEditListener.
            // Other modes open StatTypeDialog preset to the selected stat's color.
            if (detailsFilter == 1) {
                BatteryMarker marker = selectedMarker;
                ColorMarkerDialog dlg = new ColorMarkerDialog(getActivity(), marker);
                dlg.listener = new MarkerEditListener(this);
                dlg.show();
            } else {
                // update first selected stat
                FragmentActivity a = getActivity();
                StatTypeSelectListener listener = new StatTypeSelectListener(this, a);
                StatTypeDialog dlg = new StatTypeDialog(a, listener, selectedStat.color);
                dlg.show();
            }
        }

        return super.handleMenuItem(item);
    }

    /**
     * Called with the answer to a reset confirmation. A false answer leaves the data untouched.
     */
    public void onResetConfirmed(boolean confirmed) {
        if (confirmed) {
            new ResetStatsTask(this).execute();
        }
    }

    /**
     * The in-memory selected stat is recolored before StatTypeUpdateTask starts. The task receives
     * this fragment and the given activity.
     */
    public void updateStatType(Activity activity, int newColor) {
        selectedStat.color = newColor;
        new StatTypeUpdateTask(this, activity).execute();
    }

    @Override
    public void onClick(View v) {
        // The empty-data message opens the settings activity, showing the battery_markers_prefs
        // fragment through PreferenceActivity.EXTRA_SHOW_FRAGMENT.
        if (v.getId() == R.id.tv_no_profile_stat_data) {
            try {
                Context c = getHostContext();
                Class<?> clazz = ViewUtils.getInstance().getSettingsActivity();
                Intent intent = new Intent(c, clazz);
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, battery_markers_prefs.class.getName());
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // Context that is not an Activity.
                if (!(c instanceof Activity))
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (Exception e) {
                // Any failure to resolve or launch the settings screen is only logged; the click
                // is otherwise ignored.
                Log.e("battery.ui", "Failed to load settings for markers settings");
            }
        } else {
            // Any other click comes from a list row. The row is registered for a context menu only
            // while it is attached and compare mode (2) is not active.
            if (v.getParent() != null && detailsFilter != 2)
                ViewUtils.registerForContextMenu(this, v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The defaults match the field initialisers, used when nothing has been saved yet.
        typeFilter = Prefs.getInt(typeKey, -1);
        typeFilter2 = Prefs.getInt(type2Key, -1);
        detailsFilter = Prefs.getInt(detailsKey, 0);
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        Object marker = v.getTag();
        // Both selections are cleared first, so a previous long-press cannot carry over. The row
        // tag set by the adapters decides which one is filled.
        selectedStat = null;
        selectedMarker = null;
        if (marker instanceof BatteryMarker) selectedMarker = (BatteryMarker) marker;
        else if (marker instanceof ProfileStat) selectedStat = (ProfileStat) marker;

        // Rows tagged with neither a stat nor a marker get the base class's menu.
        if (selectedMarker == null && selectedStat == null) {
            super.onCreateContextMenu(menu, v, menuInfo);
        } else {
            Activity a = getActivity();
            if (a != null) {
                // The stat/marker menu is inflated only while an activity is attached; otherwise
                // the menu stays empty.
                a.getMenuInflater().inflate(MenuIds.at_profile_stat_context, menu);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        inflate(inflater, container, LayoutRes.at_device_profiler_stats);

        lib3c_drop_down entries = rootView.findViewById(R.id.mark_type);
        entries.setEntries(getHostContext().getResources().getStringArray(ArrayResourceIds.marker_types_filter));
        // Filters hold -1 for the first entry, so the stored value is shifted up by one to get the
        // list position.
        entries.setSelected(typeFilter + 1);
        entries.setOnItemSelectedListener(this);

        entries = rootView.findViewById(R.id.mark_type2);
        entries.setEntries(getHostContext().getResources().getStringArray(ArrayResourceIds.marker_types_filter));
        entries.setSelected(typeFilter2+1);
        entries.setOnItemSelectedListener(this);

        lib3c_drop_down entries2 = rootView.findViewById(R.id.mark_details);
        entries2.setEntries(getHostContext().getResources().getStringArray(ArrayResourceIds.marker_details_filter));
        entries2.setSelected(detailsFilter);
        // Restores the visibility of the second type drop-down by the same rule onEntrySelected
        // applies.
        if (detailsFilter == 2) {
            rootView.findViewById(R.id.mark_type2).setVisibility(View.VISIBLE);
        } else  {
            rootView.findViewById(R.id.mark_type2).setVisibility(View.GONE);
        }
        entries2.setOnItemSelectedListener(this);

        return rootView;
    }

    @Override
    public void onActivated() {
        super.onActivated();

        // Reloads on activation only when pendingUpdate is set; refresh then clears it.
        if (pendingUpdate) {
            refresh();
        }
    }

    /*
     * Adapters
     */
    public static class MarkerStatsAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Weak link to the fragment, so the adapter does not keep it reachable. Every use checks
         * it for null.
         */
        public WeakReference<ProfileStatsFragment> parentRef;
        public ProfileStat[] stats;
        /**
         * One flag for all rows: true shows raw mA readings, false shows rates. It starts from
         * GraphHelper's saved preference.
         */
        public boolean       showMilliamps;

        public MarkerStatsAdapter(ProfileStatsFragment parent, ProfileStat[] stats) {
            super();
            parentRef = new WeakReference<>(parent);
            this.stats = stats;
            showMilliamps = GraphHelper.isPreferMa();
        }

        @Override
        public int getCount() {
            return stats.length;
        }

        @Override
        public Object getItem(int position) {
            return stats[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProfileStatsFragment p = parentRef.get();
            final ProfileStat stat = stats[position];

            // Once the fragment is gone, the row is not bound: the recycled view or a blank View
            // is returned. If both convertView and parent are null, the result is null.
            if (p == null) {
                if (convertView == null && parent != null)
                    convertView = new View(parent.getContext());
                return convertView;
            }

            Context c = p.getHostContext();
            ViewGroup line;
            // Listeners are attached only when a row is first inflated; recycled rows already
            // carry them.
            if (convertView != null) {
                line = (ViewGroup) convertView;
            } else {
                LayoutInflater li = LayoutInflater.from(c);
                line = (ViewGroup) li.inflate(LayoutRes.at_device_profile_stat_item, null, false);
                ViewUtils.applyTheme(c, line);

                // Tapping any of the four rate cells toggles the unit for the whole list. A tap on
                // the row itself goes to the fragment's onClick.
                line.findViewById(R.id.mark_charge_off).setOnClickListener(this);
                line.findViewById(R.id.mark_charge_on).setOnClickListener(this);
                line.findViewById(R.id.mark_drain_off).setOnClickListener(this);
                line.findViewById(R.id.mark_drain_on).setOnClickListener(this);

                line.setOnClickListener(p);
            }

            // The tag is reset on every bind, so a context menu sees the stat now shown rather
            // than the one the recycled row held before.
            line.setTag(stat);

            // set values
            TextView tv_name = line.findViewById(R.id.mark_name);
            TextView tv_duration = line.findViewById(R.id.mark_duration);

            // set color
            tv_name.setTextColor(stat.color);
            tv_duration.setTextColor(stat.color);

            TextView markChargeOnTime = line.findViewById(R.id.mark_time_charge_on);
            TextView markChargeOffTime = line.findViewById(R.id.mark_time_charge_off);
            TextView markDrainOnTime = line.findViewById(R.id.mark_time_drain_on);
            TextView markDrainOffTime = line.findViewById(R.id.mark_time_drain_off);

            TextView markChargeOff = line.findViewById(R.id.mark_charge_off);
            TextView markChargeOn = line.findViewById(R.id.mark_charge_on);
            TextView markDrainOff = line.findViewById(R.id.mark_drain_off);
            TextView markDrainOn = line.findViewById(R.id.mark_drain_on);

            tv_name.setText(stat.name);

            // A repeated stat shows its duration built with an " x" suffix, followed by the count.
            // A single occurrence shows only the formatted duration.
            if (stat.count > 1) {
                StringBuilder buf = new StringBuilder();
                StringUtils.appendWithSuffix(stat.duration, buf, " x");
                tv_duration.setText(buf.append(stat.count).toString());
            } else {
                tv_duration.setText(ValueFormatter.formatDuration(stat.duration));
            }

            markChargeOnTime.setText(ValueFormatter.formatDuration(stat.chargeOnTime));
            markChargeOffTime.setText(ValueFormatter.formatDuration(stat.chargeOffTime));
            markDrainOnTime.setText(ValueFormatter.formatDuration(stat.drainOnTime));
            markDrainOffTime.setText(ValueFormatter.formatDuration(stat.drainOffTime));

            // Stored rates are truncated to long. When a rate is 0 but its mA reading is not, a
            // rate is derived as mA*10000/designCapacity: 300 mA with designCapacity 3000 gives
            // 1000.
            long chargeOff = (long) stat.chargeOffRate;
            long chargeOn = (long) stat.chargeOnRate;
            long drainOff = (long) stat.drainOffRate;
            long drainOn = (long) stat.drainOnRate;
            if (chargeOff == 0 && stat.chargeOffMa != 0.0)
                chargeOff = (long) (stat.chargeOffMa * 10000 / p.designCapacity);
            if (chargeOn == 0 && stat.chargeOnMa != 0.0)
                chargeOn = (long) (stat.chargeOnMa * 10000 / p.designCapacity);
            if (drainOff == 0 && stat.drainOffMa != 0.0)
                drainOff = (long) (stat.drainOffMa * 10000 / p.designCapacity);
            if (drainOn == 0 && stat.drainOnMa != 0.0)
                drainOn = (long) (stat.drainOnMa * 10000 / p.designCapacity);
            // Dual-unit mode shows the mA reading and the rate on two lines whatever showMilliamps
            // says. Otherwise the toggle picks one of the two.
            if (DisplayUtils.isDualUnitMode(c)) {
                markChargeOff.setText((int) stat.chargeOffMa + "mA\n" + ValueFormatter.formatRate(chargeOff) + "/h");
                markChargeOn.setText((int) stat.chargeOnMa + "mA\n" + ValueFormatter.formatRate(chargeOn) + "/h");
                markDrainOff.setText((int) stat.drainOffMa + "mA\n" + ValueFormatter.formatRate(drainOff) + "/h");
                markDrainOn.setText((int) stat.drainOnMa + "mA\n" + ValueFormatter.formatRate(drainOn) + "/h");
            } else {
                if (showMilliamps) {
                    markChargeOff.setText((int) stat.chargeOffMa + "mA");
                    markChargeOn.setText((int)stat.chargeOnMa + "mA");
                    markDrainOff.setText((int)stat.drainOffMa + "mA");
                    StringBuilder sb = new StringBuilder();
                    StringUtils.setTextWithUnit(sb, (int)stat.drainOnMa, "mA", markDrainOn);
                } else {
                    markChargeOff.setText(ValueFormatter.formatRate(chargeOff) + "/h");
                    markChargeOn.setText(ValueFormatter.formatRate(chargeOn) + "/h");
                    markDrainOff.setText(ValueFormatter.formatRate(drainOff) + "/h");
                    markDrainOn.setText(ValueFormatter.formatRate(drainOn) + "/h");
                }
            }

            // set visibility
            if (stat.chargeOffRate + stat.chargeOnRate == 0) {
                // A section is hidden when both of its stored rates are 0. This test uses the
                // stored rates, not the mA-derived fallbacks, so a derived rate alone does not
                // show the section.
                line.findViewById(R.id.mark_charge).setVisibility(View.GONE);
            } else  {
                line.findViewById(R.id.mark_charge).setVisibility(View.VISIBLE);
            }
            if (stat.drainOffRate + stat.drainOnRate == 0) {
                line.findViewById(R.id.mark_drain).setVisibility(View.GONE);
            } else  {
                line.findViewById(R.id.mark_drain).setVisibility(View.VISIBLE);
            }

            return line;
        }

        @Override
        public void onClick(View v) {
            // The flag flips even when the fragment is gone. The preference is saved and the list
            // rebound only while the fragment still exists.
            showMilliamps = !showMilliamps;

            ProfileStatsFragment frag = parentRef.get();
            if (frag != null) {
                GraphHelper.setPreferMa(showMilliamps);
                notifyDataSetChanged();
            }
        }
    }

    /*
     * Adapters
     */
    public static class MarkerHistoryAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Weak link to the fragment; it is null-checked before each use, as in MarkerStatsAdapter.
         */
        public WeakReference<ProfileStatsFragment> parentRef;
        public BatteryMarker[] markers;
        /**
         * List-wide unit toggle, seeded from the saved GraphHelper preference.
         */
        public boolean showMilliamps;

        public MarkerHistoryAdapter(ProfileStatsFragment parent, BatteryMarker[] markers) {
            super();
            parentRef = new WeakReference<>(parent);
            this.markers = markers;
            showMilliamps = GraphHelper.isPreferMa();
        }

        @Override
        public int getCount() {
            return markers.length;
        }

        @Override
        public Object getItem(int position) {
            return markers[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same placeholder handling as MarkerStatsAdapter when the fragment is gone.
            final ProfileStatsFragment p = parentRef.get();
            if (p == null) {
                if (convertView == null && parent != null)
                    convertView = new View(parent.getContext());
                return convertView;
            }

            // The position is mirrored below: with 5 markers, position 0 binds markers[4] and
            // position 4 binds markers[0].
            Context c = p.getHostContext();

            // markers are listed in reverse order
            final BatteryMarker marker = markers[markers.length-position-1];

            ViewGroup line;
            if (convertView != null) {
                line = (ViewGroup) convertView;
            } else {
                LayoutInflater li = LayoutInflater.from(c);
                line = (ViewGroup) li.inflate(LayoutRes.at_device_profile_stat_item_full, null, false);
                // After theming, four secondary fields are set to 80% of the text-size preference.
                // This happens only at inflation, so recycled rows keep the size they were created
                // with.
                ViewUtils.applyTheme(c, line);

                // in order to set small text size (only parts of it)
                float size = Prefs.getTextSize();
                ((TextView) line.findViewById(R.id.tv_mark_range)).setTextSize(0.8f * size);
                ((TextView) line.findViewById(R.id.mark_percent_range)).setTextSize(0.8f * size);
                ((TextView) line.findViewById(R.id.mark_voltage_range)).setTextSize(0.8f * size);
                ((TextView) line.findViewById(R.id.mark_date)).setTextSize(0.8f * size);

                line.findViewById(R.id.mark_charge_off).setOnClickListener(this);
                line.findViewById(R.id.mark_charge_on).setOnClickListener(this);
                line.findViewById(R.id.mark_drain_off).setOnClickListener(this);
                line.findViewById(R.id.mark_drain_on).setOnClickListener(this);

                // A row tap goes to the fragment, which registers the row for its context menu.
                line.setOnClickListener(p);
            }

            // Retagged on each bind so the context menu acts on the marker currently shown.
            line.setTag(marker);

            TextView tv_name = line.findViewById(R.id.mark_name);
            TextView tv_duration = line.findViewById(R.id.mark_duration);
            TextView tv_date = line.findViewById(R.id.mark_date);
            TextView tv_level = line.findViewById(R.id.mark_percent_range);
            TextView tv_volt = line.findViewById(R.id.mark_voltage_range);

            TextView markChargeOnTime = line.findViewById(R.id.mark_time_charge_on);
            TextView markChargeOffTime = line.findViewById(R.id.mark_time_charge_off);
            TextView markDrainOnTime = line.findViewById(R.id.mark_time_drain_on);
            TextView markDrainOffTime = line.findViewById(R.id.mark_time_drain_off);

            tv_name.setTextColor(marker.color);
            tv_duration.setTextColor(marker.color);
            tv_date.setTextColor(marker.color);

            TextView markChargeOff = line.findViewById(R.id.mark_charge_off);
            TextView markChargeOn = line.findViewById(R.id.mark_charge_on);
            TextView markDrainOff = line.findViewById(R.id.mark_drain_off);
            TextView markDrainOn = line.findViewById(R.id.mark_drain_on);

            tv_name.setText(marker.name);
            // elapsedTime is passed to Date, which reads it as milliseconds since the epoch.
            tv_date.setText(ValueFormatter.formatDate(c, new Date(marker.elapsedTime)));
            tv_duration.setText(ValueFormatter.formatDuration(marker.mismatchTime));

            // Shows the level range as min / max, e.g. "40 / 85 %".
            tv_level.setText(marker.minLevel + " / " + marker.maxLevel + " %");

            {
                StringBuilder b = new StringBuilder();
                // The min value and separator go into the builder first; setTextWithUnit then adds
                // the max with the " mV" unit and writes the text to tv_volt.
                b.append(marker.minTemp).append(" / ");
                StringUtils.setTextWithUnit(b, marker.maxTemp, " mV", tv_volt);
            }

            // On-charge and charge totals fill the two charge cells; on and off totals fill the
            // drain cells.
            markChargeOnTime.setText(ValueFormatter.formatDuration(marker.onChargeTotalTime));
            markChargeOffTime.setText(ValueFormatter.formatDuration(marker.chargeTotalTime));
            markDrainOnTime.setText(ValueFormatter.formatDuration(marker.onTotalTime));
            markDrainOffTime.setText(ValueFormatter.formatDuration(marker.offTotalTime));

            // Charge cells start from the max rates and drain cells from the min rates. A zero
            // rate falls back to its mA reading in integer arithmetic: offRateAlt 250 with
            // designCapacity 4000 gives 2500000/4000 = 625.
            long chargeOff = marker.offRateMax;
            long chargeOn = marker.onRateMax;
            long drainOff = marker.offRateMin;
            long drainOn = marker.onRateMin;
            if (chargeOff == 0 && marker.offRateAlt != 0)
                chargeOff = marker.offRateAlt * 10000 / p.designCapacity;
            if (chargeOn == 0 && marker.onRateAlt != 0)
                chargeOn = marker.onRateAlt * 10000 / p.designCapacity;
            if (drainOff == 0 && marker.offRateNormal != 0)
                drainOff = marker.offRateNormal * 10000 / p.designCapacity;
            if (drainOn == 0 && marker.onRateNormal != 0)
                drainOn = marker.onRateNormal * 10000 / p.designCapacity;

            // Dual-unit mode shows the mA reading and the rate together and is never blanked
            // below.
            if (DisplayUtils.isDualUnitMode(c)) {
                markChargeOff.setText(marker.offRateAlt + "mA\n" + ValueFormatter.formatRate(chargeOff) + "/h");
                markChargeOn.setText(marker.onRateAlt + "mA\n" + ValueFormatter.formatRate(chargeOn) + "/h");
                markDrainOff.setText(marker.offRateNormal + "mA\n" + ValueFormatter.formatRate(drainOff) + "/h");
                markDrainOn.setText(marker.onRateNormal + "mA\n" + ValueFormatter.formatRate(drainOn) + "/h");
            } else {
                if (showMilliamps) {
                    markChargeOff.setText(marker.offRateAlt + "mA");
                    markChargeOn.setText(marker.onRateAlt + "mA");
                    markDrainOff.setText(marker.offRateNormal + "mA");
                    StringBuilder sb = new StringBuilder();
                    StringUtils.setTextWithUnit(sb, marker.onRateNormal, "mA", markDrainOn);
                } else {
                    markChargeOff.setText(ValueFormatter.formatRate(chargeOff) + "/h");
                    markChargeOn.setText(ValueFormatter.formatRate(chargeOn) + "/h");
                    markDrainOff.setText(ValueFormatter.formatRate(drainOff) + "/h");
                    markDrainOn.setText(ValueFormatter.formatRate(drainOn) + "/h");
                }
                // Handle no measurement
                if ((showMilliamps && marker.offRateAlt == 0) || (!showMilliamps && chargeOff == 0)) markChargeOff.setText("");
                // Each cell is emptied when the value it shows is 0: the raw mA reading in mA
                // mode, otherwise the rate after the fallback. A row with no measurement therefore
                // shows blanks instead of zeros.
                if ((showMilliamps && marker.onRateAlt == 0) || (!showMilliamps && chargeOn == 0)) markChargeOn.setText("");
                if ((showMilliamps && marker.offRateNormal == 0) || (!showMilliamps && drainOff == 0)) markDrainOff.setText("");
                if ((showMilliamps && marker.onRateNormal == 0) || (!showMilliamps && drainOn == 0)) markDrainOn.setText("");
            }

            // set visibility
            if (marker.onChargeTotalTime + marker.chargeTotalTime == 0) {
                // Sections are hidden on total time, not on rates as in the stats adapter.
                line.findViewById(R.id.mark_charge).setVisibility(View.GONE);
            } else  {
                line.findViewById(R.id.mark_charge).setVisibility(View.VISIBLE);
            }
            if (marker.onTotalTime + marker.offTotalTime == 0) {
                line.findViewById(R.id.mark_drain).setVisibility(View.GONE);
            } else  {
                line.findViewById(R.id.mark_drain).setVisibility(View.VISIBLE);
            }

            return line;
        }

        @Override
        public void onClick(View v) {
            // Same toggle as in MarkerStatsAdapter: it always flips, but it is persisted and
            // rebound only while the fragment exists.
            showMilliamps = !showMilliamps;

            ProfileStatsFragment frag = parentRef.get();
            if (frag != null) {
                GraphHelper.setPreferMa(showMilliamps);
                notifyDataSetChanged();
            }
        }
    }
}
