package app.battery;

import androidx.fragment.app.Fragment;

import lib3c.app.battery_monitor.widgets.ccc71_history_view;

public class HistoryLoadListener implements ColorMarkerDialog.MarkerListener {
    public final HistoryFragment fragment;

    public HistoryLoadListener(HistoryFragment s) {
        fragment = s;
    }

    @Override
    public void onMarkerDefined(BatteryMarker marker) {
        // A marker defined after the fragment is gone is dropped.
        if (fragment.isFragmentGone()) return;

        // Saves the marker and reloads the full marker list off the main thread, then shows the
        // list in the history view.
        BackgroundTask<BatteryMarker, Void, Void> loader = new BackgroundTask<BatteryMarker, Void, Void>(10) {

            public BatteryMarker marker;

            @Override
            public Void doInBackground(BatteryMarker... markers) {
                marker = markers[0];
                // save the marker to the database
                MarkerDatabase base = new MarkerDatabase(fragment.getFragmentContext());
                base.updateMarker(marker);
                fragment.markers = base.getAllMarkers();
                base.close();
                // The activity is read again before each refreshTab because the fragment may detach
                // in between.
                TabHostActivity a = ((TabHostActivity) fragment.getActivity());
                if (a != null) a.refreshTab("graphics");
                a = ((TabHostActivity) fragment.getActivity());
                if (a != null) a.refreshTab("markers");

                Fragment f = fragment;
                // The "special" tab is refreshed only for fragments that are not a DefaultHolder.
                if ( ! (f instanceof DefaultHolder)) {
                    a = ((TabHostActivity) f.getActivity());
                    if (a != null) a.refreshTab("special");
                }
                // the task is done
                fragment.backgroundTasks.remove(this);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The fragment may have gone while the task ran.
                if (fragment.isFragmentGone()) return;
                // Make the history text view show the markers
                ccc71_history_view v = fragment.rootView.findViewById(ViewIds.bmw_history_text);
                v.setMarkers(fragment.markers);
            }
        }.execute(marker);
        fragment.backgroundTasks.add(loader);
    }
}
