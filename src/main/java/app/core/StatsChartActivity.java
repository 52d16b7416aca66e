/*
 * Shows a dialog that breaks usage into five states labelled lowest to highest. A background task
 * computes each state's time and charge since stats_old, or the absolute values when stats_old is
 * null, then rescales the charges so they add up to total. onPostExecute runs on the UI thread and
 * writes each state's duration, charge and charge rate into text views, sets a progress bar, and
 * feeds two pie charts, one by charge and one by time. The task's array fields carry the results
 * between the two steps.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

import ccc71.bmw.R;

import lib3c.battery.lib3c_apps_stats;
import lib3c.ui.widgets.lib3c_pie_chart_view;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;

public class StatsChartActivity extends BaseDialog {
    public lib3c_pie_chart_view totalChart;
    public Context appContext;
    public lib3c_pie_chart_view timeChart;
    public StatsChartActivity(final Activity act, lib3c_apps_stats stats, final lib3c_apps_stats stats_old, final double total) {
        super(act);

        appContext = act.getApplicationContext();

        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.at_past_stats_screen);

        totalChart = findViewById(R.id.total_chart);
        timeChart = findViewById(R.id.time_chart);

        AsyncTaskBase<Void, Void, Void> task = new AsyncTaskBase<Void, Void, Void>(10) {
            public long durations[] = new long[5];
            public double d[] = new double[5];
            public int ti[] = new int[] { R.id.lowest_time, R.id.low_time, R.id.medium_time, R.id.high_time, R.id.highest_time };
            public TextView tv[] = new lib3c_text_view[5];
            public int cd[] = new int[] { R.id.lowest_pt, R.id.low_pt, R.id.medium_pt, R.id.high_pt, R.id.highest_pt };
            public TextView cv[] = new lib3c_text_view[5];
            public int hd[] = new int[] { R.id.lowest_pth, R.id.low_pth, R.id.medium_pth, R.id.high_pth, R.id.highest_pth };
            public TextView hv[] = new lib3c_text_view[5];
            public int names[] = new int[] { R.string.screen_stat_lowest, R.string.screen_stat_low, R.string.screen_stat_medium, R.string.screen_stat_high, R.string.screen_stat_highest };
            public int progresses[] = new int[] { R.id.screen_stat_progress_lowest, R.id.screen_stat_progress_low, R.id.screen_stat_progress_medium, R.id.screen_stat_progress_high, R.id.screen_stat_progress_highest };
            public lib3c_progress_bar pb[] = new lib3c_progress_bar[5];

            public int cap;

            public boolean preferMa;

            @Override
            public Void doInBackground(Void[] params) {
                // The unit preference and the battery capacity are read here, off the UI thread,
                // and used later by onPostExecute.
                preferMa = BatteryUiUtils.isPreferMa();
                cap = BatteryInfo.getBatteryCapacity(appContext);
                // Calculate brightness values
                double total_value = 0.0;

                if (ti.length != 5)
                    Log.e("3c.app.bm","TextView table length differs from brigthness bin length");

                double coef;

                // Calculate deltas
                for (int i=0; i<5; i++) {
                    // With a null stats_old, 0 is subtracted, so the raw totals are shown.
                    durations[i] = stats.stateTimes[i] - (stats_old != null ? stats_old.stateTimes[i] : 0);
                    d[i] = stats.statePower[i] - (stats_old != null ? stats_old.statePower[i] : 0.0);
                    total_value += d[i];
                }

                // Example: deltas {10, 20, 30, 40, 0} give total_value 100; with total 50, coef is
                // 0.5 and the deltas become {5, 10, 15, 20, 0}, which sum to total.
                coef = total / total_value;
                for (int k=0; k<5; k++) {
                    d[k] *= coef;
                }

                return null;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPostExecute(Void aVoid) {
                ArrayList<ChartSlice> entries = new ArrayList<>();
                ArrayList<ChartSlice> te = new ArrayList<>();

                // Entries are inserted at the front, reversing their order
                for (int i=0; i<5; i++) {
                    tv[i] = findViewById(ti[i]);
                    cv[i] = findViewById(cd[i]);
                    hv[i] = findViewById(hd[i]);
                    pb[i] = findViewById(progresses[i]);
                    if (pb[i] != null) {
                        // A maximum of 10000 matches the scaling used by setProgress below.
                        pb[i].setMax(10000);
                    }

                    tv[i].setText(FormatUtils.formatDuration(durations[i]));
                    if (preferMa) {
                        cv[i].setText((int) d[i] + "mAh");
                        // Skipped for a zero duration, which leaves the rate view's text
                        // unchanged. Otherwise, for example, 5mAh over a duration of 1800 gives
                        // 5*3600/1800 = 10mA.
                        if (durations[i] != 0)
                            hv[i].setText((int) (d[i] * 3600.0 / durations[i]) + "mA");
                    } else {
                        // Charge as hundredths of a percent of capacity; for example, 30 with a
                        // cap of 3000 gives 100, and the rate is pts*3600/duration.
                        long pts = (long) (10000 * d[i] / cap);
                        cv[i].setText(FormatUtils.formatPercentHundredths(pts));
                        if (durations[i] != 0)
                            hv[i].setText(FormatUtils.formatPercentHundredths(pts * 3600 / durations[i]) + "/h");
                    }

                    // a colour of -1: the chart gives each slice its own
                    ChartSlice entry = new ChartSlice(-1, appContext.getString(names[i]), (long) d[i]);
                    entries.add(0,entry);

                    ChartSlice trace = new ChartSlice(-1, appContext.getString(names[i]), durations[i]);
                    te.add(0, trace);

                    // Share of total out of 10000; for example, a charge of 15 with a total of 50
                    // gives 3000.
                    pb[i].setProgress((int) (10000 * d[i] / total));
                }

                totalChart.setData(entries,true);
                timeChart.setData(te,true);
                for (int k=0; k<5; k++) {
                    // Read after setData so each bar takes its slice's colour. Because of the
                    // front insertion, state k sits at index 4-k.
                    pb[k].setColor(entries.get(5-k-1).color);
                }
            }
        };
        task.execute();
    }
}
