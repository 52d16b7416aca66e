/*
 * Loads profile statistics in the background and shows them in the fragment's list. It first sets
 * the owner's design capacity, then reads stats either filtered by the owner's typeFilter or all
 * of them, and publishes progress so the list appears before markers are recalculated. showStats
 * runs on the UI thread twice, once after the progress update and again after the task finishes.
 * Each time it shows either the no-data message or an adapter over the stats, and it keeps the
 * list's scroll state.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

@SuppressLint("StaticFieldLeak")
public class StatsLoadTask extends BackgroundTask<Void, Void, Void> {
    public final ProfileStatsFragment owner;
    public StatsEntry[] stats;

    public StatsLoadTask(ProfileStatsFragment owner) {
        super(10);
        this.owner = owner;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Context context = owner.getFragmentContext();
        // get design capacity, defaulting to 1500
        owner.designCapacity = BatteryInfo.getDesignCapacity(owner.getFragmentContext());
        // A design capacity of 0 is replaced by 1500, so later calculations never work from zero.
        if (owner.designCapacity == 0) owner.designCapacity = 1500;
        if (context != null) {
            StatsDatabase base = new StatsDatabase(context);
            // get profile stats
            if (owner.typeFilter >= 0)
                stats = base.getStatsByType(owner.typeFilter);
            else
                stats = base.getAllStats();
            base.close();

            // show each profile
            publishProgress();

            // recalculate markers
            MarkerDatabase mbase = new MarkerDatabase(context);
            // A negative filter means every type: with -1 all markers are recalculated, while with
            // 3 only markers of type 3 are.
            mbase.recalculateMarkers(owner.typeFilter >= 0 ? mbase.getMarkersByType(owner.typeFilter) : mbase.getAllMarkers());
            mbase.close();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // create adapter
        showStats();
    }

    @Override
    public void onProgressUpdate(Void... progress) {
        // This first display comes before marker recalculation ends; onPostExecute then builds the
        // list again with the final data.
        showStats();
    }

    public final void showStats() {
        // Nothing is touched once the fragment is gone, because rootView can no longer be relied
        // on.
        if (owner.isFragmentGone()) return;
        // update the view
        if (stats.length == 0) {
            ListView listView = owner.rootView.findViewById(ViewIds.lv_stats);
            listView.setVisibility(View.GONE);
            View view = owner.rootView.findViewById(ViewIds.tv_no_profile_stat_data);
            view.setVisibility(View.VISIBLE);
            // Clicks on the no-data message go to the owner fragment's click handler.
            view.setOnClickListener(owner);
        } else {
            final ListView listView = owner.rootView.findViewById(ViewIds.lv_stats);
            listView.setVisibility(View.VISIBLE);
            owner.rootView.findViewById(ViewIds.tv_no_profile_stat_data).setVisibility(View.GONE);

            // Scroll state is saved before the adapter is replaced and restored afterwards, so the
            // second showStats call does not jump the list back to the top.
            Bundle state = ViewUtils.saveListState(listView);
            listView.setAdapter(owner.new MarkerStatsAdapter(stats));
            ViewUtils.restoreListState(listView, state);
        }
    }
}
