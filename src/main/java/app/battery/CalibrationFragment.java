/*
 * Shows a battery's calibration data: its name, total, average and stored capacity, a table of
 * charge cycles, and a calendar that marks each charging day with its summed level gain. refresh()
 * updates the stored capacity and may ask for charger power, voltage and capacity when the battery
 * state relies on a charger estimate. It then starts a background load of the cycles, the
 * reference capacity and the stats, and redraws the display, table and average when the load ends.
 * The table and calendar share one toggle that gives the two views opposite visibilities, and
 * onPause saves which one was visible as "show_calendar". Long-pressing a deletable row stores its
 * cycle id, which the delete menu item uses after confirmation.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lib3c.ui.widgets.lib3c_calendar;
import lib3c.ui.widgets.lib3c_text_view;

public class CalibrationFragment extends BatteryMonitorFragment implements View.OnClickListener, DayClickListener {

    // state info
    public ListItem stats;
    /**
     * Id of the cycle whose row last opened the context menu; deleteCycle deletes this id.
     */
    public long cycleId;
    /**
     * Filled by EstimateCalculator.loadCycles in the background load and read by updateTable,
     * which takes the last entry's date as the anchor for the calendar minimum.
     */
    public ArrayList<ChargeCycle> cycles = new ArrayList<>();
    /**
     * reference value shown next to the total capacity
     */
    public int referenceCapacity;
    /**
     * The load started by the latest refresh; a new refresh cancels it before replacing it.
     */
    public BackgroundTask<Void, Void, Void> loadTask;
    /**
     * The charger prompt, kept so refresh does not open a second one while it is showing;
     * onDialogCancel clears it.
     */
    public AlertDialog dialog;

    @SuppressLint("CommitPrefEdits")
    public final void saveLimits() {
        if (stats != null) {
            Context context = getCurrentContext();
            SharedPreferences.Editor prefs = Preferences.getEditor();
            prefs.putInt(getString(Strings.DATA_MIN_MV), stats.minMv);
            prefs.putInt(getString(Strings.DATA_MAX_MV), stats.maxMv);
            Preferences.commit(prefs);
            new BatterySettingsTask(context);
        }
    }

    public final void toggleHistogram() {
        // Flips sv_history, then gives hv_histogram the opposite visibility; updateMenu lets
        // onCreateOptionsMenu switch the history item's icon and title.
        View view = rootView.findViewById(ViewIds.sv_history);
        boolean visible = view.getVisibility() == View.VISIBLE;
        view.setVisibility(visible ? View.GONE : View.VISIBLE);
        view = rootView.findViewById(ViewIds.hv_histogram);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateMenu();
    }

    /**
     * Update the display
     */
    @SuppressLint("SetTextI18n")
    public final void updateDisplay() {
        // stats and batteryState are only set once loads complete, so early calls just log and
        // return.
        if ((rootView == null) || (stats == null) || (batteryState == null)) {
            Log.w("vendor.app.bm", "Cannot update display " + rootView + " / " + stats + " / " + batteryState);
            return;
        }

        TextView text = rootView.findViewById(ViewIds.battery_name);
        text.setText(stats.name);

        /**
         * update average capacity
         */
        updateAverage();

        /**
         * Update total capacity field
         */
        text = rootView.findViewById(ViewIds.total_capacity);
        String title = referenceCapacity == 0 ? "" : " vs " + referenceCapacity;
        long cap;
        long percent;
        // With the mA receiver active, capacity is derived from the percentage, e.g. 85% of 3000
        // gives 2550 mAh; otherwise measured capacity is scaled to nominal, e.g. 2700 of 3000
        // gives 90%.
        if (at_mA_receiver.isActive(getCurrentContext())) {
            cap = stats.capacityPercent * stats.nominalCapacity / 100L;
            percent = stats.capacityPercent;
        } else {
            cap = stats.measuredCapacity;
            percent = 100L * stats.measuredCapacity / stats.nominalCapacity;
        }
        // Above 10000 mAh the value is shown in whole Ah by integer division, so 12500 shows "12
        // Ah"; below, e.g. "2550 mAh - 85% (x120 vs 3000)".
        if (cap > 10000) {
            text.setText(cap / 1000 + " Ah" + " - " + percent + "%" + " (x" + stats.cycleCount + title + ")");
        } else {
            text.setText(cap + " mAh" + " - " + percent + "%" + " (x" + stats.cycleCount + title + ")");
        }
    }

    /**
     * Update the average capacity
     */
    @SuppressLint("SetTextI18n")
    public final void updateAverage() {
        TextView text = rootView.findViewById(ViewIds.average_capacity);
        // An average of 0 counts as none; a non-zero cycleCapacity is the charge of a cycle still
        // running and is shown as an addition.
        if (stats.averageCapacity == 0) {
            if (stats.cycleCapacity == 0)
                text.setText(getString(Strings.text_n_a));
            else    // running a cycle
                text.setText(getString(Strings.text_n_a) + " + " + stats.cycleCapacity + " mAh");
        } else {
            if (stats.cycleCapacity == 0) {
                if (batteryState != null && stats.averageCapacity < batteryState.capacity) {
                    // Difference in tenths of a percent: average 2700 against capacity 3000 gives
                    // (0.9 - 1) * 1000 = -100, shown as "2700 mAh (-10.0%)"; only used when the
                    // average is below the capacity.
                    double percent = ((float) stats.averageCapacity / (float) batteryState.capacity - 1) * 100f * 10f;
                    text.setText(stats.averageCapacity + " mAh (" + Math.round(percent) / 10f + "%)");
                } else
                    text.setText(stats.averageCapacity + " mAh");
            } else    // running a cycle
                text.setText(stats.averageCapacity + " + " + stats.cycleCapacity + " mAh");
        }
    }

    /**
     * Update the current status
     */
    @SuppressLint("SetTextI18n")
    public final void updateStored() {
        if (batteryState == null)
            return;

        TextView text = rootView.findViewById(ViewIds.stored_capacity);
        // Dual batteries show both capacities; without a known different original capacity the
        // plain value is shown, else the change from it, e.g. 2850 against 3000 shows "(-5.0%)".
        if (batteryState.dual)
            text.setText(batteryState.capacity + " + " + batteryState.secondCapacity + " mAh");
        else if (batteryState.originalCapacity == batteryState.capacity || batteryState.originalCapacity == 0)
            text.setText(batteryState.capacity + " mAh");
        else {
            double percent = ((float) batteryState.capacity / (float) batteryState.originalCapacity - 1) * 100f * 10f;
            text.setText(batteryState.capacity + " mAh (" + Math.round(percent) / 10f + "%)");
        }
    }

    /**
     * Update the results table
     */
    @SuppressLint("SetTextI18n")
    public final void updateTable() {
        if ((rootView == null) || (stats == null) || (batteryState == null)) {
            Log.w("vendor.app.bm", "Cannot update table " + rootView + " / " + stats + " / " + batteryState);
            return;
        }
        // l collects calendar events and highlighted the marked days; last holds the day of the
        // latest processed cycle and ends up as the calendar's minimum date.
        ArrayList<CalendarEvent> l = new ArrayList<>();
        ArrayList<Calendar> highlighted = new ArrayList<>();
        Calendar last = null;

        TableLayout t = rootView.findViewById(ViewIds.table_results);
        t.setOnClickListener(this);

        // The table is rebuilt from scratch on every call.
        t.removeAllViews();
        Context context = getCurrentContext();

        if (cycles.size() == 0) {
            // When the table view is GONE, the views are toggled before the no-cycle message is
            // added.
            if (t.getVisibility() == View.GONE)
                toggleHistogram();
            lib3c_text_view tv = new lib3c_text_view(context);
            tv.setText(getString(Strings.text_no_minimum_charge_cycle));
            tv.setTextSize(Preferences.getFontSize() * 0.7f);
            tv.setGravity(Gravity.CENTER);
            t.addView(tv);
        } else {
            int totalPercentForDate = 0;
            int sizeForDate = 0;
            boolean lightColors = Preferences.isLightTheme();
            // Date of the last cycle in the list, used after the loop to start the calendar one
            // day earlier.
            long now = cycles.get(cycles.size() - 1).date.getTime();
            for (int row = 0, count = cycles.size(); row < count; ++row) {
                ChargeCycle result = cycles.get(row);
                // Skipped cycles count toward no day total, but they still take a row index.
                if (result.capacity == 0 && result.secondCapacity == 0)
                    continue; // no charge here

                Calendar date = Calendar.getInstance();
                date.setTime(result.date);
                // Cycles are grouped by calendar day as they come, so a day's total only covers
                // adjacent cycles; when the day changes, the previous day gets its marker and the
                // counters restart.
                if (last != null) {
                    // Check previous data have same date
                    if ((last.get(Calendar.YEAR) != date.get(Calendar.YEAR)) ||
                            (last.get(Calendar.MONTH) != date.get(Calendar.MONTH)) ||
                            (last.get(Calendar.DAY_OF_MONTH) != date.get(Calendar.DAY_OF_MONTH))) {
                        addDayMarker(last, totalPercentForDate, sizeForDate, lightColors, l, highlighted);
                        sizeForDate = 0;
                        totalPercentForDate = 0;
                    }
                }
                // Day total is the sum of level gains, e.g. charges 20-80% and 50-90% on one day
                // give 100%.
                totalPercentForDate += result.endLevel - result.startLevel;
                sizeForDate++;
                last = date;

                TableRow tr = new TableRow(context);
                tr.setOnClickListener(this);
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                // Stripes follow the row index, so a skipped cycle can leave two neighbouring rows
                // with the same background.
                if (row % 2 == 0)
                    tr.setBackgroundResource(LabelIds.cycles_even);
                else
                    tr.setBackgroundResource(LabelIds.cycles_odd);

                TextView tv = new lib3c_text_view(context);
                // For dual batteries a zero capacity shows as "?", e.g. "2500 + ? mAh".
                if (batteryState.dual)
                    tv.setText((result.capacity == 0 ? "?" : String.valueOf(result.capacity)) + " + " + (result.secondCapacity == 0 ? "?" : String.valueOf(result.secondCapacity)) + " mAh");
                else
                    tv.setText(result.capacity + " mAh");
                tv.setTextSize(Preferences.getFontSize());
                tv.setGravity(Gravity.CENTER);
                tr.addView(tv, params);

                tv = new lib3c_text_view(context);
                // The second level range is shown only when the second battery's level changed.
                if (batteryState.dual && result.secondStartLevel != result.secondEndLevel)
                    tv.setText(result.startLevel + " - " + result.endLevel + "% + " + result.secondStartLevel + " - " + result.secondEndLevel + "%");
                else
                    tv.setText(result.startLevel + " - " + result.endLevel + "%");
                tv.setTextSize(Preferences.getFontSize() * 0.7f);
                tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tr.addView(tv, params);

                tv = new lib3c_text_view(context);
                tv.setText(ValueFormatter.formatDate(context, result.date));
                tv.setTextSize(Preferences.getFontSize() * 0.7f);
                tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tr.addView(tv, params);

                // only rows after the first can be deleted
                if (row != 0) {
                    // The tag links the row to its cycle; onCreateContextMenu reads it to set
                    // cycleId.
                    tr.setTag(result);
                    registerForContextMenu(tr);
                }
                t.addView(tr);
            }
            // add the last day, then start the calendar one day before the last cycle
            Calendar date = Calendar.getInstance();
            date.setTime(new Date(now));
            date.add(Calendar.DAY_OF_MONTH, -1);
            // Days closed inside the loop always get a marker, but the final day gets one only if
            // its summed gain is positive.
            if (totalPercentForDate > 0) {
                addDayMarker(last, totalPercentForDate, sizeForDate, lightColors, l, highlighted);
            }
            // From here last is the calendar minimum rather than a cycle day; with no cycles it
            // stays null and no minimum is set.
            last = date;
        }

        // Set and update histogram
        lib3c_calendar cal = rootView.findViewById(ViewIds.hv_histogram);
        cal.setOnDayClickListener(this);
        // The calendar ends at the current day.
        cal.setMaximumDate(Calendar.getInstance());
        if (last != null)
            cal.setMinimumDate(last);
        cal.setEvents(l);
        cal.setHighlightedDays(highlighted);
    }

    /**
     * Adds a calendar event for one day, colored by how many cycles that day had: 1 green, 2
     * yellow, 3 orange, more than 3 red, with light variants for the light theme, and showing the
     * day's gain as text.
     */
    public final void addDayMarker(Calendar last, int totalPercentForDate, int sizeForDate, boolean lightColors, ArrayList<CalendarEvent> l, ArrayList<Calendar> highlighted) {
        String text = totalPercentForDate + "%";
        int color;
        if (sizeForDate > 3)
            color = lightColors ? Colors.RED_light : Colors.RED;
        else if (sizeForDate == 3)
            color = lightColors ? Colors.ORANGE_light : Colors.ORANGE;
        else if (sizeForDate == 2)
            color = lightColors ? Colors.YELLOW_light : Colors.YELLOW;
        else
            color = lightColors ? Colors.GREEN_light : Colors.GREEN;
        // Truncating to midnight aligns the event with its calendar day; this changes the caller's
        // Calendar object, the same one added to highlighted.
        last.set(Calendar.MILLISECOND, 0);
        last.set(Calendar.SECOND, 0);
        last.set(Calendar.MINUTE, 0);
        last.set(Calendar.HOUR_OF_DAY, 0);
        Context context = getCurrentContext();
        Resources resources = context.getResources();
        // Fixed 72x48 pixel bitmap; the text size is half the preference font size scaled by the
        // display density.
        Bitmap bitmap = Bitmap.createBitmap(72, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setColor(ContextCompat.getColor(context, color));
        float scale = resources.getDisplayMetrics().density;
        paint.setTextSize((int) (Preferences.getFontSize() * 0.5f * scale));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centers the text: x = (72 - width) / 2, and the baseline at (48 + height) / 2, e.g.
        // height 20 gives y = 34.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;
        canvas.drawText(text, x, y, paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        CalendarEvent event = new CalendarEvent(last, drawable);
        highlighted.add(last);
        l.add(event);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public void refresh() {
        updateStored();

        Activity activity = getActivity();
        // check for charger power
        if ((dialog == null || !dialog.isShowing()) && activity != null) {
            if (batteryState != null && batteryState.usesChargerEstimate && (GraphHelper.getChargerPower(activity) <= 0 || GraphHelper.getChargerVoltage(activity) <= 0)) {
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(Layouts.bmw_charger_power, null, false);
                EditText tmp = view.findViewById(ViewIds.charger_power);
                // -1 marks an unset value, replaced by the defaults 1000 and 5000 in the fields.
                if (GraphHelper.getChargerPower(activity) != -1) {
                    tmp.setText(String.valueOf(GraphHelper.getChargerPower(activity)));
                } else {
                    tmp.setText("1000");
                }
                tmp = view.findViewById(ViewIds.charger_volt);
                if (GraphHelper.getChargerVoltage(activity) != -1) {
                    tmp.setText(String.valueOf(GraphHelper.getChargerVoltage(activity)));
                } else {
                    tmp.setText("5000");
                }
                tmp = view.findViewById(ViewIds.battery_capacity);
                tmp.setText(String.valueOf(batteryState.capacity));
                view.findViewById(ViewIds.online_help).setOnClickListener(new OnlineHelpClickListener(this));
                ThemedAlertDialogBuilder builder = Base64Util.createDialogBuilder(activity);
                builder.withMessage(Strings.text_charger_question_title);
                builder.withView(view);
                // The OK listener gets the three edit fields and passes them on to
                // onChargerDialogOk.
                builder.withPositiveButton(android.R.string.ok, new DialogOkClickListener(this, view.findViewById(ViewIds.charger_power), view.findViewById(ViewIds.charger_volt), view.findViewById(ViewIds.battery_capacity)));
                builder.withNegativeButton(android.R.string.cancel, new DialogCancelClickListener(this));
                dialog = builder.buildAndShow(true);
            }
        }

        // launch an update of the capacities
        if (loadTask != null)
            loadTask.cancel(false);
        BackgroundTask<Void, Void, Void> task = loadTask = new BackgroundTask<Void, Void, Void>(10) {

            @Nullable
            @Override
            public Void doInBackground(@NonNull Void[] params) {
                FragmentActivity activity = getActivity();
                // Stops if the fragment has detached or the task was cancelled; checked again
                // after loadCycles because loading takes time.
                if (activity == null || isCancelled())
                    return null;
                EstimateCalculator.loadCycles((TabHostActivity) getActivity(), batteryData, batteryState, cycles, this);
                if (isCancelled())
                    return null;
                // The first reference file that exists gives the value, with 0 as the fallback
                // passed to parseInt; if none exists it stays 0.
                String[] names = at_battery_receiver.referenceFiles;
                int new_ref = 0;
                // the first existing file gives the reference value
                for (String name : names) {
                    StorageFile charge = Base64Util.getFile(name);
                    if (charge.exists()) {
                        new_ref = Base64Util.parseInt(charge.readText(), 0);
                        break;
                    }
                }
                referenceCapacity = new_ref;
                // Stats are fetched or created for the current battery state, and the DAO is
                // released right after.
                BatteryDao database = new BatteryDao(activity);
                stats = database.getOrCreate(batteryState);
                database.release();
                return null;
            }

            @Override
            public void onPostExecute(@Nullable Void result) {
                // Only cleared if no newer refresh has replaced it, so the newer task stays
                // reachable for cancelling.
                if (loadTask == this)
                    loadTask = null;
                // Matches the tasks.add that follows execute below.
                tasks.remove(this);
                // display results if visible
                if (!isClosing()) {
                    // Display errors after the load are logged.
                    try {
                        updateDisplay();
                        updateTable();
                        updateAverage();
                    } catch (Exception e) {
                        Log.e("vendor.app.bm", "Failed to update display after load", e);
                    }
                }
            }
        }.execute(new Void[0]);
        tasks.add(task);
    }

    @Override
    public String getHelpUrl() {
        return "https://vendor.example/android/?q=node/582";
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Only asks for confirmation here; deleteCycle removes the cycle stored in cycleId by
        // onCreateContextMenu.
        if (item.getItemId() == ViewIds.menu_delete) {
            new ConfirmDialog(getActivity(), Messages.DELETE_CYCLE, Strings.text_cycle_delete_confirm, new DeleteCycleListener(this));
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Both the table and every row toggle between table and calendar on click.
        toggleHistogram();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The reloaded layout comes up empty, so all three views are refilled; failures, e.g.
        // before the first load, are ignored.
        reloadLayout(Layouts.at_battery_calibration);
        super.onConfigurationChanged(newConfig);

        try {
            updateDisplay();
            updateStored();
            updateTable();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        Object tag = v.getTag();
        // Only tagged cycle rows, never the first row, get the delete menu; the id is stored for
        // onMenuItemSelected.
        if (tag instanceof ChargeCycle) {
            Activity act = getActivity();
            if (act != null) {
                cycleId = ((ChargeCycle) tag).id;
                act.getMenuInflater().inflate(MenuIds.menu_delete, menu);
            }
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.calibration, menu);
        View view = rootView.findViewById(ViewIds.sv_history);
        // With the table hidden, the history item shows the "historical" icon and title instead.
        if (view != null && view.getVisibility() == View.GONE) {
            MenuItem item = menu.findItem(ViewIds.menu_histo);
            item.setIcon(ViewUtils.getThemedDrawable(getCurrentContext(), Drawables.prefs_lines));
            item.setTitle(Strings.text_historical);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, Layouts.at_battery_calibration);
        // A stored 0 means the table was visible at the last pause; toggling from the layout's
        // default brings that back.
        if (Preferences.getInt("show_calendar", 1) == 0)
            toggleHistogram();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == ViewIds.menu_histo) {
            // Same flip as toggleHistogram, after which the item still goes to the superclass.
            View view = rootView.findViewById(ViewIds.sv_history);
            boolean visible = view.getVisibility() == View.VISIBLE;
            view.setVisibility(visible ? View.GONE : View.VISIBLE);
            view = rootView.findViewById(ViewIds.hv_histogram);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            updateMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        saveLimits();
        // Stores 0 when the table is visible and 1 when the calendar is, read back in
        // onCreateView.
        Preferences.putInt("show_calendar", rootView.findViewById(ViewIds.sv_history).getVisibility() == View.VISIBLE ? 0 : 1);
    }

    /**
     * Acts only on a confirmed answer: deletes the stored cycle id from the "cycles" table, logs a
     * failure rather than throwing, releases the helper, and refreshes to reload the cycles.
     */
    public void deleteCycle(boolean confirm) {
        if (confirm) {
            DatabaseHelper helper = new BatteryDatabase(getCurrentContext());
            long id = cycleId;
            try {
                helper.getDatabase().delete("cycles", "id = '" + id + "'", null);
            } catch (Exception e) {
                Log.e("vendor.app.bm", "Failed to delete cycle id " + id, e);
            }
            helper.release();

            refresh();
        }
    }

    public void openHelp(View view) {
        ViewUtils.openUrl(getCurrentContext(), "https://vendor.example/android/?q=node/273");
    }

    public void onChargerDialogOk(EditText eText, EditText eVolt, EditText eCapa, DialogInterface dialog, int whichButton) {
        // Starts a ChargerSettingsTask with the three dialog fields; the dialog and button
        // arguments are not used.
        new ChargerSettingsTask(this, eText, eVolt, eCapa).start(new Void[0]);
    }

    public void onDialogCancel(DialogInterface dialog, int whichButton) {
        // Clearing the field lets the next refresh show the charger prompt again.
        this.dialog = null;
    }
}
