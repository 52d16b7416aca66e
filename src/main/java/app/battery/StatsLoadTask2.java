/*
 * Loads battery markers for the profile stats fragment in a background task and shows them twice:
 * once as loaded, through publishProgress, and again after recalculation, in onPostExecute. A
 * markerType of zero or more loads that type only; a negative one loads all markers.
 * updateStatsView switches between the list and the no-data text.
 */
package app.battery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class StatsLoadTask2 extends PriorityAsyncTask<Void, Void, Object> {
    public BatteryMarker[] stats;
    public final ProfileStatsFragment owner;

    public StatsLoadTask2(ProfileStatsFragment owner2) {
        super(10);
        this.owner = owner2;
    }

    @Override
    public Object doInBackground(Void[] param) {
        Context context = this.owner.getFragmentContext();
        this.owner.designCapacity = BatteryInfo.getDesignCapacity(this.owner.getFragmentContext());
        // A design capacity of 0 is replaced with 1500.
        if (this.owner.designCapacity == 0) {
            this.owner.designCapacity = 1500;
        }
        if (context != null) {
            MarkerDatabase db = new MarkerDatabase(context);
            if (this.owner.markerType >= 0) {
                this.stats = db.getMarkersByType(this.owner.markerType);
            } else {
                this.stats = db.getAllMarkers();
            }
            // Shows the markers as loaded before recalculation runs on the same array.
            publishProgress(new Void[0]);
            db.recalculateMarkers(this.stats);
            db.close();
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Void[] param) {
        updateStatsView();
    }

    @Override
    public void onPostExecute(Object result) {
        updateStatsView();
    }

    public final void updateStatsView() {
        // Skips all view work once the fragment is finishing.
        if (!this.owner.isFinishing()) {
            // No markers: hide the list and show the no-data text, whose tap goes to
            // the fragment.
            if (this.stats.length == 0) {
                this.owner.rootView.findViewById(ViewIds.lv_stats).setVisibility(View.GONE);
                View noData = this.owner.rootView.findViewById(ViewIds.tv_no_profile_stat_data);
                noData.setVisibility(View.VISIBLE);
                noData.setOnClickListener(this.owner);
                return;
            }
            ListView lvStats = (ListView) this.owner.rootView.findViewById(ViewIds.lv_stats);
            lvStats.setVisibility(View.VISIBLE);
            this.owner.rootView.findViewById(ViewIds.tv_no_profile_stat_data).setVisibility(View.GONE);
            // Saves the list state before replacing the adapter and restores it afterwards, so the
            // second redraw keeps the scroll position of the first.
            Bundle bundle = ViewUtils.saveState(lvStats);
            lvStats.setAdapter(new ProfileStatsFragment.MarkerHistoryAdapter(this.owner, this.stats));
            ViewUtils.restoreState(lvStats, bundle);
        }
    }
}
