/*
 * Shows the battery's capacity figures and its charge-cycle history, either as a list or as a
 * calendar with a colored percentage marker per day. refreshData updates the stored capacity, may
 * ask for the charger's current and voltage in a dialog, and starts an UpdateTask. The update
 * methods read batteryData, batteryInfo and the shared lists historyItems, calendarEvents and
 * highlightedDays, plus minimumDate, and push them into the views. The list/calendar choice is
 * kept in the "show_calendar" preference, where 0 means the list was visible and 1 the calendar;
 * onPause and onConfigurationChanged write it and onCreateView reads it back.
 */
package app.battery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Calendar;

import lib3c.ui.widgets.lib3c_calendar;

public class BatteryHistoryFragment extends BaseFragment2 implements DayClickListener, AdapterView.OnItemClickListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Lower bound given to the calendar in updateHistoryView; while null, the calendar's lower
     * bound is left untouched.
     */
    public Calendar minimumDate = null;
    /**
     * Handed to the calendar as its highlighted days on each updateHistoryView.
     */
    public final ArrayList highlightedDays = new ArrayList();
    /**
     * Marker entries handed to the calendar by updateHistoryView; addDayMarker builds GraphicEntry
     * items of this kind.
     */
    public final ArrayList calendarEvents = new ArrayList();
    public BatteryStateData batteryData;
    /**
     * The charger question dialog; refreshData builds a new one only when this is null or no
     * longer showing, so repeated refreshes do not stack dialogs.
     */
    public AlertDialog chargerDialog;
    /**
     * Rows shown in the list through HistoryAdapter; when empty, updateHistoryView hides both
     * views and shows the no-history text instead.
     */
    public final ArrayList historyItems = new ArrayList();
    /**
     * Id of the history entry whose context menu was opened last, set in onCreateContextMenu
     * before the delete item can be picked.
     */
    public long selectedId;

    /**
     * When nonzero, appended as " vs N" to the total capacity text; 0 means no comparison is
     * shown.
     */
    public int compareCapacity;
    /**
     * Latest update task; refreshData cancels it before storing a new one, so an older update is
     * asked to stop before the next starts.
     */
    public AsyncTaskBase updateTask;

    /**
     * Builds a day marker: a 72x48 bitmap with the capacity drawn as "N%" and colored by level
     * (above 3 red, 3 orange, 2 yellow, anything else, including 0 or negative, green), using the
     * paler _light colors when light is set. The Calendar passed in is changed in place and stored
     * by reference in days and in the GraphicEntry added to events, so a caller reusing it would
     * move the stored day too.
     */
    public static void addDayMarker(BatteryHistoryFragment main, Calendar cal, int capacity, int level, boolean light, ArrayList events, ArrayList days) {
        String percent = capacity + "%";

        int colorResId;
        if (light) {
            if (level > 3)
                colorResId = R.color.RED_light;
            else if (level == 3)
                colorResId = R.color.ORANGE_light;
            else if (level == 2)
                colorResId = R.color.YELLOW_light;
            else
                colorResId = R.color.GREEN_light;
        } else {
            if (level > 3)
                colorResId = R.color.RED;
            else if (level == 3)
                colorResId = R.color.ORANGE;
            else if (level == 2)
                colorResId = R.color.YELLOW;
            else
                colorResId = R.color.GREEN;
        }
        // The minute, second and millisecond are zeroed, along with the HOUR_OF_DAY field, before
        // the Calendar is stored.
        cal.set(Calendar.MILLISECOND,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.HOUR_OF_DAY,0);
        Context context = main.getContext();
        Resources res = context.getResources();
        Bitmap bitmap = Bitmap.createBitmap(72, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Create the text paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setColor(ContextCompat.getColor(context, colorResId));
        // The text size is the user text scale halved and multiplied by the screen density, then
        // truncated to whole pixels; a scale of 24 at density 2.0 gives 24.
        paint.setTextSize((int) (PrefsUtil.getTextScale() * 0.5f * res.getDisplayMetrics().density));

        // Measure the text to center it
        Rect bounds = new Rect();
        paint.getTextBounds(percent, 0, percent.length(), bounds);
        // x is the left edge and y the baseline, so the text sits in the middle: bounds of 30x14
        // pixels give x = (72 - 30) / 2 = 21 and y = (48 + 14) / 2 = 31, putting the text's
        // vertical middle near row 24.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        // Draw the text
        canvas.drawText(percent, x, y, paint);
        res = context.getResources();
        BitmapDrawable drawable = new BitmapDrawable(res, bitmap);

        // Record the day and its marker
        GraphicEntry entry = new GraphicEntry(cal, drawable);
        days.add(cal);
        events.add(entry);
    }

    /**
     * Saves batteryData's minimum and maximum millivolt limits under keys taken from string
     * resources, then asks the widgets to update; does nothing until batteryData is set.
     */
    public final void saveVoltageLimits() {
        if (batteryData != null) {
            Context context = getContext();

            PrefsEditor2 editor = PrefsUtil.edit();
            editor.putInt(getString(R.string.DATA_MIN_MV), batteryData.minMv);
            editor.putInt(getString(R.string.DATA_MAX_MV), batteryData.maxMv);
            PrefsUtil.apply(editor);
            WidgetManager.updateWidgets(context);
        }
    }

    /**
     * Swaps the list and the calendar, so whichever was visible becomes GONE and the other
     * VISIBLE. If the current layout has no list view, nothing is swapped, but the layout is still
     * refreshed.
     */
    public final void toggleHistory() {
        View v = rootView.findViewById(R.id.lv_history);
        if (v != null) {
            boolean visible = (v.getVisibility() == View.VISIBLE);
            Log.v("3c.app.bm", "Switching calendar - history view - " + visible);
            v.setVisibility(visible ? View.GONE : View.VISIBLE);
            v = rootView.findViewById(R.id.hv_histogram);
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        refreshLayout();
    }

    /**
     * Writes the battery name and the total-capacity line after updating the average capacity. It
     * returns with a warning until rootView, batteryData and batteryInfo are all set, so it can be
     * called before the data arrives.
     */
    public final void updateCapacityText() {
        if (rootView == null || batteryData == null || batteryInfo == null) {
            Log.w("3c.app.bm", "Cannot update display " + rootView + " / " + batteryData + " / " + batteryInfo);
            return;
        }
        TextView t = rootView.findViewById(R.id.battery_name);
        t.setText(batteryData.b);

        // display average capacity
        updateAverageCapacity();

        String diff = "";
        if (compareCapacity != 0) {
            diff = " vs " + compareCapacity;
        }

        t = rootView.findViewById(R.id.total_capacity);
        // With milliamp readings enabled, the charge left is derived from the level: 80% of a 3000
        // mAh full capacity gives 2400 mAh. Values over 10000 are shown in whole Ah by integer
        // division, so 12500 mAh reads "12 Ah".
        if (at_mA_receiver.isMilliampsEnabled(getContext())) {
            long current = batteryData.levelPercent * batteryData.fullCapacity / 100L;
            if (current > 10000L) {
                t.setText(current / 1000 + " Ah" + " - " + batteryData.levelPercent + "%" + " (x" + batteryData.multiplier + diff + ")");
            } else {
                t.setText(current + " mAh" + " - " + batteryData.levelPercent + "%" + " (x" + batteryData.multiplier + diff + ")");
            }
        } else {
            // Otherwise the percent comes from the remaining capacity: 1500 of 3000 mAh gives 50%.
            long percent = (100L * batteryData.remainingCapacity) / batteryData.fullCapacity;
            if (batteryData.remainingCapacity > 10000L) {
                t.setText((batteryData.remainingCapacity / 1000)+ " Ah" + " - " + percent + "%" + " (x" + batteryData.multiplier + diff + ")");
            } else {
                t.setText(batteryData.remainingCapacity + " mAh" + " - " + percent + "%" + " (x" + batteryData.multiplier + diff + ")");
            }
        }
    }

    /**
     * Chooses the average capacity text from batteryData's main and secondary capacities. Both
     * zero shows n/a. A main capacity below the design capacity is written directly with its
     * percentage drop. In the other cases a builder holding "n/a + ", "main + " or nothing is
     * passed to StringUtils.appendCapacity with the capacity and the field. It needs rootView and
     * batteryData to be non-null, which updateCapacityText checks before calling it.
     */
    public final void updateAverageCapacity() {
        TextView t = rootView.findViewById(R.id.average_capacity);
        if (batteryData.mainCapacity == 0) {
            if (batteryData.secondaryCapacity == 0) {
                t.setText(getString(R.string.text_n_a));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.text_n_a));
                sb.append(" + ");
                StringUtils.appendCapacity(sb, batteryData.secondaryCapacity, " mAh", t);
            }
        } else if (batteryData.secondaryCapacity == 0) {
            Log.w("3c.app.bm", "Capacities: " + batteryData.mainCapacity + " vs " + batteryInfo.designCapacity);
            if ((batteryInfo != null) && (batteryData.mainCapacity < batteryInfo.designCapacity)) {
                // Rounds to tenths of a percent. diff is negative here, so 0.5 is subtracted before
                // (int) truncates toward zero. For example, 2850 of 3000 mAh gives about -50 and is
                // shown as -5.0%.
                float diff = ((float) batteryData.mainCapacity / batteryInfo.designCapacity) - 1.0f;
                diff *= 100.0f;
                diff *= 10;
                diff = (int) (diff - 0.5);
                diff /= 10;
                t.setText(batteryData.mainCapacity + " mAh (" + diff + "%)");
            } else {
                StringBuilder sb = new StringBuilder();
                StringUtils.appendCapacity(sb, batteryData.mainCapacity, " mAh", t);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(batteryData.mainCapacity);
            sb.append(" + ");
            StringUtils.appendCapacity(sb, batteryData.secondaryCapacity, " mAh", t);
        }
    }

    /**
     * Shows the design capacity: as "design + secondary" for dual batteries, plain when the stored
     * capacity equals it or is 0, and otherwise with how far design exceeds stored, in percent
     * rounded to tenths. It does nothing while batteryInfo is null.
     */
    public final void updateStoredCapacity() {
        if (batteryInfo != null) {
            TextView t = rootView.findViewById(R.id.stored_capacity);
            if (batteryInfo.dualBatteries) {
                StringBuilder sb = new StringBuilder();
                sb.append(batteryInfo.designCapacity);
                sb.append(" + ");
                StringUtils.appendCapacity(sb, batteryInfo.secondaryCapacity, " mAh", t);
            } else if ((batteryInfo.storedCapacity == batteryInfo.designCapacity) || (batteryInfo.storedCapacity == 0)) {
                StringBuilder sb = new StringBuilder();
                StringUtils.appendCapacity(sb, batteryInfo.designCapacity, " mAh", t);
            } else {
                // For example, design 3000 and stored 2850 give 3000 / 2850 - 1 = 0.0526, scaled
                // to 52.6; adding 0.5 and truncating gives 53, shown as "3000 mAh (5.3%)".
                float diff = ((float) batteryInfo.designCapacity / batteryInfo.storedCapacity) - 1.0f;
                diff *= 100.0f;
                diff *= 10;
                diff = (int) (diff + 0.5);
                diff /= 10;
                t.setText(batteryInfo.designCapacity + " mAh (" + diff + "%)");
            }
        }
    }

    /**
     * Each run re-attaches the day listener, a new HistoryAdapter, the item listener and the
     * context menu registration, then fills the views from the shared lists and minimumDate. It
     * returns early while rootView, batteryData or batteryInfo is null.
     */
    public final void updateHistoryView() {
        if (rootView == null || batteryData == null || batteryInfo == null) {
            Log.w("3c.app.bm", "Cannot update table " + rootView + " / " + batteryData + " / " + batteryInfo);
            return;
        }

        // find views
        lib3c_calendar historyView = rootView.findViewById(R.id.hv_histogram);
        historyView.setOnDayClickListener(this);
        ListView lv = rootView.findViewById(R.id.lv_history);
        lv.setAdapter(new HistoryAdapter(this, getContext(), historyItems));
        lv.setOnItemClickListener(this);
        registerForContextMenu(lv);

        // With no history both views are hidden and only the no-history text shows, sized at 70%
        // of the text scale.
        if (historyItems.size() == 0) {
            Log.v("3c.app.bm", "Showing view " + getString(R.string.text_no_minimum_charge_cycle));
            TextView tv = rootView.findViewById(R.id.tv_no_history);
            tv.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            historyView.setVisibility(View.GONE);
            tv.setTextSize(0.7f * PrefsUtil.getTextScale());
        } else {
            Log.v("3c.app.bm", "Showing normal views now");
            TextView tv = rootView.findViewById(R.id.tv_no_history);
            // The saved list/calendar mode is restored only when leaving the no-history state;
            // otherwise the current visibility, which the user may have changed, is kept.
            if (tv != null && tv.getVisibility() == View.VISIBLE) {
                tv.setVisibility(View.GONE);
                boolean showList = (PrefsUtil.getInt(1, "show_calendar") == 0);
                lv.setVisibility(showList ? View.VISIBLE : View.GONE);
                historyView.setVisibility(showList ? View.GONE : View.VISIBLE);
            }
        }

        // setup the visible dates boundaries
        historyView.setMaximumDate(Calendar.getInstance());
        if (minimumDate != null)
            historyView.setMinimumDate(minimumDate);

        // add all days calendar events
        Log.v("3c.app.bm", "Adding all events to calendar view: " + calendarEvents.size() + " items");
        historyView.setEvents(calendarEvents);

        // set highlighted days
        historyView.setHighlightedDays(highlightedDays);
    }

    @Override
    public final void refreshData() {
        // refresh stored capacity
        updateStoredCapacity();

        // ask for charger parameters
        Activity activity = getActivity();
        // The charger question is built only while no earlier dialog is showing, an activity
        // exists, the battery supports a charger, and the stored charger current or voltage is not
        // positive.
        if (chargerDialog == null || !chargerDialog.isShowing()) {
            if (activity!= null && batteryInfo.supportsCharger) {
                if ((UiUtils.getAcCharger(activity) <= 0) || (UiUtils.getAcChargerVolt(activity) <= 0)) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View view = inflater.inflate(R.layout.bmw_charger_power, null, false);

                    EditText e = view.findViewById(R.id.charger_power);
                    // A stored -1 is replaced by the default 1000; any other value, including 0,
                    // is shown as stored.
                    if (UiUtils.getAcCharger(activity) != -1)
                        e.setText(String.valueOf(UiUtils.getAcCharger(activity)));
                    else
                        e.setText(String.valueOf(1000));

                    e = view.findViewById(R.id.charger_volt);
                    // Same for the voltage, with 5000 as the default.
                    if (UiUtils.getAcChargerVolt(activity) != -1)
                        e.setText(String.valueOf(UiUtils.getAcChargerVolt(activity)));
                    else
                        e.setText(String.valueOf(5000));

                    e = view.findViewById(R.id.battery_capacity);
                    e.setText(String.valueOf(batteryInfo.designCapacity));

                    view.findViewById(R.id.online_help).setOnClickListener(new ClickActionHandler(this, 3));

                    AlertDialogBuilder adb = new AlertDialogBuilder(activity);
                    adb.setTitle(R.string.text_charger_question_title);
                    adb.setView(view);
                    // OK hands the three input fields to ChargerSaveListener; Cancel goes to
                    // ActionListener with 0.
                    adb.setPositiveButton(android.R.string.ok, new ChargerSaveListener(this, view.findViewById(R.id.charger_power), view.findViewById(R.id.charger_volt), view.findViewById(R.id.battery_capacity)));
                    adb.setNegativeButton(android.R.string.cancel, new ActionListener(this, 0));
                    chargerDialog = adb.create(true);
                }
            }
        }

        // cancel any pending update
        if (updateTask != null) {
            Log.v("3c.app.bm", "Cancelling old update task");
            updateTask.cancel(false);
        }

        // start updating the UI now
        updateTask = new UpdateTask(this, 5).executeUI();
        executeTask(updateTask);
    }

    @Override
    public final String getHelpUrl() {
        return "https://app.example/android/?q=node/582";
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // before resetting the view, check the view mode
        View v = rootView.findViewById(R.id.lv_history);
        boolean wasList = (v != null && v.getVisibility() == View.VISIBLE);
        PrefsUtil.putInt(wasList ? 0 : 1, "show_calendar");

        setContentLayout(R.layout.at_battery_calibration);

        // Keep previous list mode
        if (wasList) {
            toggleHistory();
        }

        // update the whole thing
        super.onConfigurationChanged(newConfig);

        // fill in the view
        try {
            updateCapacityText();
            updateStoredCapacity();
            updateHistoryView();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only list rows get the delete menu, and only when the row view is tagged with a
        // BatteryHistoryEntry, whose id is kept in selectedId. Other views fall back to the
        // parent's menu.
        if (v.getId() == R.id.lv_history) {
            Activity activity = getActivity();
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Object tag = acmi != null ? acmi.targetView.getTag() : null;
            if (activity != null && tag instanceof BatteryHistoryEntry) {
                selectedId = ((BatteryHistoryEntry) tag).id;
                MenuInflater inflater = activity.getMenuInflater();
                inflater.inflate(R.menu.menu_delete, menu);
            }
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // add menu items
        inflater.inflate(R.menu.calibration, menu);

        // While the list is hidden, the toggle item gets the lines icon and the "historical" title
        // so that it offers the list. If lv_history is missing, the item keeps its inflated look.
        View v = rootView.findViewById(R.id.lv_history);
        if (v != null && v.getVisibility() == View.GONE) {
            MenuItem item = menu.findItem(R.id.menu_histo);
            item.setIcon(UiUtils.resolveThemeDrawable(getContext(), R.attr.prefs_lines));
            item.setTitle(R.string.text_historical);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // setupView runs first because rootView, returned below, is used only after it. A saved
        // mode of 0 (list) makes toggleHistory swap the views from the layout's initial state.
        setupView(container, inflater, R.layout.at_battery_calibration);
        // Load the state of views
        if (PrefsUtil.getInt(1, "show_calendar") == 0)
            toggleHistory();

        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        Log.v("3c.app.bm", "onItemClick received!");
        // Tapping any list row hides the list and shows the calendar.
        toggleHistory();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_histo) {
            // Same swap as toggleHistory, done inline; every item, this one included, is still
            // passed on to the parent.
            View v = rootView.findViewById(R.id.lv_history);
            boolean visible = (v.getVisibility() == View.VISIBLE);
            v.setVisibility(visible ? View.GONE : View.VISIBLE);
            v = rootView.findViewById(R.id.hv_histogram);
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
            refreshLayout();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Each pause saves the voltage limits and records the mode; a missing list counts as
        // calendar mode (1).
        saveVoltageLimits();

        // Record the state of views
        View v = rootView.findViewById(R.id.lv_history);
        PrefsUtil.putInt(((v != null) && (v.getVisibility() == View.VISIBLE)) ? 0 : 1, "show_calendar");
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Delete only opens a confirmation dialog and reports the item as handled; other items go
        // to the parent.
        if (itemId == R.id.menu_delete) {
            new ConfirmDialog(getActivity(), 88, R.string.text_cycle_delete_confirm, new DeleteConfirmListener(this, 18));
            return true;
        }
        return super.onMenuItemSelected(item);
    }
}
