/*
 * Shows a dialog that splits screen power use into five brightness bins, from lowest to highest.
 * The constructor inflates the layout and starts a background task. Its doInBackground reads each
 * bin's time from the start statistics, minus the end statistics when those are given. It
 * estimates each bin's charge from the power profile's full-screen draw and rescales the charges
 * so they add up to totalMah. Its onPostExecute then fills the labels, progress bars, a pie chart
 * of charge and a chart of time per bin from the fields doInBackground filled.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_pie_chart_view;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Display past statistics screen
 */
public class PastStatsDialog extends BaseDialog {
    /**
     * Pie charts
     */
    public lib3c_pie_chart_view totalChart = null;
    public lib3c_pie_chart_view timeChart = null;

    /**
     * Application context
     */
    public Context appContext = null;

    /**
     * Construct a new statistics dialog
     *  @param activity         the context
     * @param batteryStatsStart a batteryStatsStart to display
     * @param batteryStatsEnd   another batteryStatsEnd to diff from
     * @param totalMah          total mAh used to normalize the bins
     * @param which             the statistics selector passed to the computations
     */
    public PastStatsDialog(Activity activity, final BatteryStats2 batteryStatsStart, final BatteryStats2 batteryStatsEnd, final double totalMah, final int which) {
        super(activity);

        appContext = activity.getApplicationContext();

        // The no-title feature has to be requested before setContentView adds content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.at_past_stats_screen);

        // init the graphs
        totalChart = findViewById(R.id.total_chart);
        // In onPostExecute, totalChart receives the per-bin charge entries and timeChart the
        // per-bin time entries.
        timeChart = findViewById(R.id.time_chart);

        // prepare the background computation
        BackgroundTask<Void, Void, Void> task = new BackgroundTask(10) {
            public int batteryCapacity;
            public boolean mahMode;
            // binTimes and binCharges hold one slot per bin, with index 0 as the lowest
            // brightness; doInBackground writes them and onPostExecute reads them.
            public long[] binTimes = new long[5];
            public double[] binCharges = new double[5];
            // Each id table below lists views or strings in the same lowest-to-highest order, so
            // index binId addresses one bin in all of them.
            public int[] timeLabelIds = new int[]{
                    R.id.lowest_time,
                    R.id.low_time,
                    R.id.medium_time,
                    R.id.high_time,
                    R.id.highest_time};
            public TextView[] timeViews = new lib3c_text_view[5];
            public int[] percentLabelIds = new int[]{
                    R.id.lowest_pt,
                    R.id.low_pt,
                    R.id.medium_pt,
                    R.id.high_pt,
                    R.id.highest_pt};
            public TextView[] percentViews = new lib3c_text_view[5];
            public int[] percentHourLabelIds = new int[]{
                    R.id.lowest_pth,
                    R.id.low_pth,
                    R.id.medium_pth,
                    R.id.high_pth,
                    R.id.highest_pth};
            public TextView[] percentHourViews = new lib3c_text_view[5];
            public int[] binNameIds = new int[]{
                    R.string.screen_stat_lowest,
                    R.string.screen_stat_low,
                    R.string.screen_stat_medium,
                    R.string.screen_stat_high,
                    R.string.screen_stat_highest};
            public int[] progressBarIds = new int[]{
                    R.id.screen_stat_progress_lowest,
                    R.id.screen_stat_progress_low,
                    R.id.screen_stat_progress_medium,
                    R.id.screen_stat_progress_high,
                    R.id.screen_stat_progress_highest};
            public lib3c_progress_bar[] progressBars = new lib3c_progress_bar[5];


            @Override
            public Object doInBackground(Object... params) {
                // mahMode selects the mAh and mA labels instead of the capacity-based labels that
                // use batteryCapacity in onPostExecute.
                mahMode = BatterySettings.isPreferMa();
                batteryCapacity = BatteryInfo.getCapacity(appContext);

                // A mismatch is only logged, and execution goes on with both arrays sized 5.
                if (timeLabelIds.length != binTimes.length)
                    Log.e("3c.app.bm", "TextView table length differs from brigthness bin length");

                // elapsedRealtime is in milliseconds, so multiplying by 1000 gives microseconds
                // for computeTime.
                long mSecRealtime = SystemClock.elapsedRealtime() * 1000L;
                long time = batteryStatsStart.computeTime(mSecRealtime, which);
                long previousTime = 0L;
                // Without end statistics, previousTime stays 0 and nothing is subtracted from the
                // start values.
                if (batteryStatsEnd != null)
                    previousTime = batteryStatsEnd.computeTime(mSecRealtime, which);

                PowerProfile powerProfile = new PowerProfile(appContext);
                powerProfile.getAveragePower("screen.on");
                double screenFull = powerProfile.getAveragePower("screen.full");

                double totalPower = 0.0;
                for (int binId = 0; binId < 5; binId++) {
                    // Bin power rises linearly up to the full-screen draw: with screenFull 200,
                    // bins 0 to 4 get 40, 80, 120, 160 and 200.
                    double binPower = (((float) binId + 1) * screenFull) / 5;
                    long binTime = batteryStatsStart.computeBinTime(binId, time, which) / 1000L;
                    // When end statistics exist, the bin's time is the difference between the two
                    // snapshots.
                    if (batteryStatsEnd != null)
                        binTime -= (batteryStatsEnd.computeBinTime(binId, previousTime, which) / 1000L);

                    binTimes[binId] = binTime;
                    binCharges[binId] = binPower * binTime / 1000.0;
                    totalPower += binCharges[binId];
                }

                // normalize using total mAh in display
                double sum = totalPower / 1000.0;
                double modelValue = totalMah / sum;
                for (int binId = 0; binId < 5; binId++) {
                    binCharges[binId] *= modelValue;
                    binCharges[binId] /= 1000.0;
                    // Times are divided by 1000 a second time here, before they are displayed.
                    binTimes[binId] /= 1000L;
                }

                return null;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPostExecute(Object result) {
                long binCharge;

                // init graphs
                ArrayList<ChartEntry> pieChartEntries1 = new ArrayList<>();
                ArrayList<ChartEntry> barChartEntries1 = new ArrayList<>();

                // fill in each brightness bin
                for (int binId = 0; binId < 5; binId++) {
                    timeViews[binId] = findViewById(timeLabelIds[binId]);
                    percentViews[binId] = findViewById(percentLabelIds[binId]);
                    percentHourViews[binId] = findViewById(percentHourLabelIds[binId]);
                    progressBars[binId] = findViewById(progressBarIds[binId]);

                    if (progressBars[binId] != null)
                        progressBars[binId].setMax(10000);

                    // set values
                    timeViews[binId].setText(ValueFormatter.formatTime(binTimes[binId]));
                    // In both branches the per-hour label is written only when the bin's time is
                    // nonzero; the percent branch divides by that time.
                    if (mahMode) {
                        StringUtils.setTextWithSuffix(new StringBuilder(), (int) binCharges[binId], "mAh", percentViews[binId]);
                        if (binTimes[binId] != 0L)
                            StringUtils.setTextWithSuffix(new StringBuilder(), (int) StringUtils.computeValue(
                                    binTimes[binId], binTimes[binId], (binCharges[binId] * 3600.0), binTimes[binId]), "mA", percentHourViews[binId]);
                    } else {
                        binCharge = (long) StringUtils.computeValue(batteryCapacity, batteryCapacity, binCharges[binId] * 10000.0, batteryCapacity);
                        percentViews[binId].setText(ValueFormatter.formatCurrent(binCharge));
                        if (binTimes[binId] != 0L)
                            percentHourViews[binId].setText(ValueFormatter.formatCurrent(3600L * binCharge / binTimes[binId]) + "/h");
                    }

                    ChartEntry pieEntry1 = new ChartEntry();
                    pieEntry1.value = (long) binCharges[binId];
                    pieEntry1.label = appContext.getString(binNameIds[binId]);

                    // Inserting at index 0 reverses the order, so both charts list the highest bin
                    // first.
                    pieChartEntries1.add(0, pieEntry1);

                    ChartEntry timeEntry = new ChartEntry();
                    timeEntry.value = binTimes[binId];
                    timeEntry.label = appContext.getString(binNameIds[binId]);
                    barChartEntries1.add(0, timeEntry);

                    // update progressbar
                    progressBars[binId].setProgress((int)(binCharges[binId] * 10000 / totalMah));
                }

                // and charts
                totalChart.setData(pieChartEntries1, true);
                timeChart.setData(barChartEntries1, true);
                for (int binId = 0; binId < 5; binId++) {
                    // Entries were inserted in reverse, so bin binId sits at position 4 - binId,
                    // and each bar takes the color of its own bin's pie entry.
                    progressBars[binId].setColor(pieChartEntries1.get(5 - binId - 1).color);
                }
            }
        };
        // execute
        task.execute();
    }
}
