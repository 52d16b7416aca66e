/*
 * An Android fragment that shows battery calibration data: capacity figures, a history list of
 * cycles and a calendar of daily percentage icons, kept in step with each other. refreshData
 * updates the stored capacity, may ask for charger details in a dialog, and starts a FragmentTask.
 * addDayIcon fills the shared events and highlightedDays lists, and updateHistoryList hands those
 * lists to the calendar and historyEntries to the list adapter. Scrolling the list turns the
 * calendar page, turning a page selects a matching entry, and clicking a day selects that day's
 * first entry; updatingPage keeps the two from chasing each other. The calendar's visibility is
 * saved in the show_calendar setting.
 */
package app.core;

import android.app.Activity;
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
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import lib3c.ui.widgets.lib3c_calendar;

public class CalibrationFragment extends BaseFragment implements OnCalendarPageChangeListener, OnCalendarDayClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Zero, used as the empty value for selectedEntryId and the capacity checks, and as the length
     * of the task's parameter array.
     */
    public static final int NONE = 0;
    public BatteryProfile battery;
    /**
     * When not zero, it is appended as " vs N" to the total capacity text.
     */
    public int compareValue;
    /**
     * Holds the charger dialog, so refreshData does not open a second one while it is showing.
     */
    public AlertDialog dialog;
    /**
     * The latest load task; refreshData cancels it before it starts the next one.
     */
    public FragmentTask loadTask;
    /**
     * Looked up again after each layout inflate, because reloading the layout replaces the views.
     */
    public lib3c_calendar calendar = null;
    public final ArrayList<ErrorEntry> historyEntries = new ArrayList<>();
    /**
     * When set, this is the earliest date the calendar allows; when null, no minimum is applied.
     */
    public Calendar minDate = null;
    /**
     * True only while onScrollStateChanged is turning the calendar page, so that
     * scrollToCurrentPage leaves the list alone.
     */
    public boolean updatingPage = false;
    /**
     * The id of the history entry that was long-pressed, set when its context menu opens.
     */
    public long selectedEntryId = NONE;
    /**
     * Filled by addDayIcon and given to the calendar in updateHistoryList, together with events.
     */
    public final ArrayList<Calendar> highlightedDays = new ArrayList<>();
    public final ArrayList<CalendarEntry> events = new ArrayList<>();

    /**
     * Draws the percentage as bold coloured text centred on a 72×48 bitmap, then records the day,
     * with its time cleared, in both lists. The fragment must be able to give a context.
     */
    public static void addDayIcon(CalibrationFragment calibrationFragment, Calendar calendar, int percentage, int lowMarker, boolean isCharging, ArrayList<CalendarEntry> events, ArrayList<Calendar> highlightedDays) {
        String text = percentage + "%";
        // lowMarker above 3 picks red, 3 orange, 2 yellow, and anything else green; charging picks
        // the light shade, so charging with 3 gives ORANGE_light.
        int color = isCharging ? lowMarker > 3 ? R.color.RED_light : lowMarker == 3 ? R.color.ORANGE_light : lowMarker == 2 ? R.color.YELLOW_light : R.color.GREEN_light : lowMarker > 3 ? R.color.RED : lowMarker == 3 ? R.color.ORANGE : lowMarker == 2 ? R.color.YELLOW : R.color.GREEN;
        // The time fields are zeroed on the caller's own Calendar, which is changed in place.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        Context c = calibrationFragment.getSafeContext();
        Resources resources = c.getResources();
        Bitmap bitmap = Bitmap.createBitmap(72, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setColor(c.getColor(color));
        // The text size scales with screen density.
        paint.setTextSize((int) (DisplayUtil.getBaseTextSize() * 0.5f * resources.getDisplayMetrics().density));
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // x centres the text width. The baseline at (48 + h) / 2 roughly centres text of height h;
        // for example, h = 20 gives a baseline at 34.
        canvas.drawText(text, (bitmap.getWidth() - textBounds.width()) / 2, (bitmap.getHeight() + textBounds.height()) / 2, paint);
        BitmapDrawable drawable = new BitmapDrawable(c.getResources(), bitmap);
        CalendarEntry ce = new CalendarEntry(calendar, drawable);
        // The same Calendar object goes into both lists and into the entry, so any later change to
        // it shows in all three.
        highlightedDays.add(calendar);
        events.add(ce);
    }

    @Override
    public final boolean onContextMenuItemSelected(MenuItem item) {
        // Deleting first asks for confirmation. selectedEntryId was set by onCreateContextMenu
        // when this menu opened.
        if (item.getItemId() == R.id.menu_delete) {
            new PermissionDialog(getActivity(), 88, R.string.text_cycle_delete_confirm, new Callback2(21, this));
            return true;
        }
        return super.onContextMenuItemSelected(item);
    }

    /**
     * Called from onPause, so the min and max mV limits are written each time the fragment pauses;
     * with no battery loaded, nothing is written.
     */
    public final void saveSettings() {
        if (this.battery != null) {
            Context c = getSafeContext();
            SettingsEditor st = DisplayUtil.getSettingsEditor();
            st.putInt(getString(R.string.DATA_MIN_MV), this.battery.minMv);
            st.putInt(getString(R.string.DATA_MAX_MV), this.battery.maxMv);
            DisplayUtil.applyEditor(st);
            BatteryMonitor.refresh(c);
        }
    }

    public final void toggleHistogram() {
        View hv = this.rootView.findViewById(R.id.hv_histogram);
        if (hv != null) {
            // 8 is View.GONE. In portrait the histogram flips between hidden and shown, while in
            // landscape it is always shown.
            boolean showIt = hv.getVisibility() == 8;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                hv.setVisibility(showIt ? View.VISIBLE : View.GONE);
            } else {
                hv.setVisibility(View.VISIBLE);
            }
        }
        // The options menu is rebuilt because its histogram item depends on the calendar's
        // visibility.
        refreshOptionsMenu();
    }

    public final void updateCapacityText() {
        // All three are needed, because the updates below read the views, the battery profile and
        // the battery info.
        if (this.rootView == null || this.battery == null || this.batteryInfo == null) {
            Log.w("app.bm", "Cannot update display " + this.rootView + " / " + this.battery + " / " + this.batteryInfo);
            return;
        }
        TextView battery_name = (TextView) this.rootView.findViewById(R.id.battery_name);
        battery_name.setText(this.battery.name);
        updateAverageCapacity();
        TextView display = (TextView) this.rootView.findViewById(R.id.total_capacity);
        String comparison = this.compareValue != 0 ? " vs " + this.compareValue : "";
        // When at_mA_receiver reports available, capacity is the health share of the reference:
        // 90% of 3000 gives 2700, shown as "2700 mAh - 90% (x5)" for 5 cycles.
        if (at_mA_receiver.isAvailable(getSafeContext())) {
            long c = (this.battery.healthPercent * this.battery.referenceCapacity) / 100L;
            // Above 10000 mAh the value is shown in Ah with integer division, so 12500 shows as
            // "12 Ah".
            if (c > 10000L) {
                display.setText((c / 1000L) + " Ah - " + this.battery.healthPercent + "% (x" + this.battery.cycleCount + comparison + ")");
                return;
            }
            display.setText(c + " mAh - " + this.battery.healthPercent + "% (x" + this.battery.cycleCount + comparison + ")");
            return;
        }
        // Otherwise the percentage is the measured capacity over the reference, truncated: 2550 of
        // 3000 gives 85.
        long c2 = (100L * this.battery.measuredCapacity) / this.battery.referenceCapacity;
        if (this.battery.measuredCapacity > 10000L) {
            display.setText((this.battery.measuredCapacity / 1000L) + " Ah - " + c2 + "% (x" + this.battery.cycleCount + comparison + ")");
            return;
        }
        display.setText(this.battery.measuredCapacity + " mAh - " + c2 + "% (x" + this.battery.cycleCount + comparison + ")");
    }

    /**
     * Callers must have checked rootView and battery. There are four cases: no values gives n/a;
     * only an added amount gives "n/a + added"; only an average gives the average; and both give
     * "average + added".
     */
    public final void updateAverageCapacity() {
        TextView display = (TextView) this.rootView.findViewById(R.id.average_capacity);
        if (this.battery.averageCapacity == NONE) {
            if (this.battery.addedCapacity == NONE) {
                display.setText(getString(R.string.text_n_a));
                return;
            }
            display.setText(getString(R.string.text_n_a) + " + " + this.battery.addedCapacity + " mAh");
        } else if (this.battery.addedCapacity == NONE) {
            BatteryInfo info = this.batteryInfo;
            // A difference is shown only when the average is below the capacity in batteryInfo.
            if (info == null || this.battery.averageCapacity >= info.capacity) {
                display.setText(this.battery.averageCapacity + " mAh");
                return;
            }
            // For an average of 2700 against 3000, the ratio 0.9 gives -10.0, shown as "2700 mAh
            // (-10.0%)".
            float delta = (((float) this.battery.averageCapacity / this.batteryInfo.capacity) - 1.0f) * 100.0f;
            display.setText(this.battery.averageCapacity + " mAh (" + (Math.round(10.0f * delta) / 10.0f) + "%)");
        } else {
            display.setText(this.battery.averageCapacity + " + " + this.battery.addedCapacity + " mAh");
        }
    }

    @Override
    public final String getHelpUrl() {
        return "https://docs.example/wp/?p=228";
    }

    @Override
    public final void refreshData() {
        updateStoredCapacity();
        Activity a = getActivity();
        AlertDialog alertDialog = this.dialog;
        // The charger dialog opens only if none is showing, an activity is attached, the device is
        // plugged in, and the stored charger value or voltage is not positive.
        if ((alertDialog == null || !alertDialog.isShowing()) && a != null && this.batteryInfo.pluggedIn && (BatteryUtils.getAcCharger(a) <= 0 || BatteryUtils.getAcChargerVolt(a) <= 0)) {
            LayoutInflater layoutInflater = a.getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.bmw_charger_power, (ViewGroup) null, false);
            EditText input = (EditText) view.findViewById(R.id.charger_power);
            // -1 means no value is stored, so the fields are pre-filled with 1000 and 5000
            // instead.
            if (BatteryUtils.getAcCharger(a) != -1) {
                input.setText(String.valueOf(BatteryUtils.getAcCharger(a)));
            } else {
                input.setText("1000");
            }
            EditText inputVolt = (EditText) view.findViewById(R.id.charger_volt);
            if (BatteryUtils.getAcChargerVolt(a) != -1) {
                inputVolt.setText(String.valueOf(BatteryUtils.getAcChargerVolt(a)));
            } else {
                inputVolt.setText("5000");
            }
            EditText capacity = (EditText) view.findViewById(R.id.battery_capacity);
            capacity.setText(String.valueOf(this.batteryInfo.capacity));
            View help = view.findViewById(R.id.online_help);
            help.setOnClickListener(new ViewClickListener(4, this));
            AlertBuilder alert_dlg = new AlertBuilder(a);
            alert_dlg.setDialogTitle(R.string.text_charger_question_title);
            alert_dlg.setDialogView(view);
            alert_dlg.setOkButton(17039370, new DialogClickListener2(this, input, inputVolt, capacity, NONE));
            alert_dlg.setCancelButton(17039360, new ClickListener(NONE, this));
            // Kept so that the check above skips opening another dialog while this one is up.
            this.dialog = alert_dlg.showDialog(true, null);
        }
        BackgroundTask2 previousTask = this.loadTask;
        // The previous load is cancelled before a new one starts, so loadTask only ever points to
        // the latest task.
        if (previousTask != null) {
            previousTask.cancel(false);
        }
        FragmentTask task = new FragmentTask(5, this);
        Void[] params = new Void[NONE];
        task.executeOnExecutor(BackgroundTask2.executor, params);
        this.loadTask = task;
        addTask(task);
    }

    public final void updateStoredCapacity() {
        if (this.batteryInfo != null) {
            TextView view = (TextView) this.rootView.findViewById(R.id.stored_capacity);
            // With extra capacity, both values are shown and no percentage is computed.
            if (this.batteryInfo.hasExtraCapacity) {
                view.setText(this.batteryInfo.capacity + " + " + this.batteryInfo.extraCapacity + " mAh");
                return;
            }
            // A design value equal to the capacity, or 0, gives no percentage; the 0 case also
            // avoids dividing by zero.
            if (this.batteryInfo.designCapacity == this.batteryInfo.capacity || this.batteryInfo.designCapacity == 0) {
                view.setText(this.batteryInfo.capacity + " mAh");
                return;
            }
            // 3300 against a design of 3000 shows "3300 mAh (10.0%)", rounded to one decimal.
            float ratio = ((float) this.batteryInfo.capacity / this.batteryInfo.designCapacity) - 1.0f;
            int calibration = this.batteryInfo.capacity;
            float ratio2 = ratio * 100.0f;
            view.setText(calibration + " mAh (" + (Math.round(ratio2 * 10.0f) / 10.0f) + "%)");
        }
    }

    public final void updateHistoryList() {
        if (this.rootView == null || this.battery == null || this.batteryInfo == null) {
            Log.w("app.bm", "Cannot update table " + this.rootView + " / " + this.battery + " / " + this.batteryInfo);
            return;
        }
        // The listeners are attached again on every rebuild, so they also cover a calendar found
        // again after a layout reload.
        this.calendar.setOnDayClickListener(this);
        this.calendar.setOnPageChangeListener(this);
        ListView historyView = (ListView) this.rootView.findViewById(R.id.lv_history);
        // The scroll state is saved before the adapter is replaced and restored afterwards, so the
        // position survives the rebuild.
        Parcelable state = historyView.onSaveInstanceState();
        ArrayList<ErrorEntry> arrayList = this.historyEntries;
        historyView.setAdapter(new HistoryAdapter(this, getSafeContext(), arrayList));
        historyView.setOnItemClickListener(this);
        historyView.setOnScrollListener(this);
        historyView.onRestoreInstanceState(state);
        registerForContextMenu(historyView);
        // With no entries, both the list and the calendar are hidden in favour of the placeholder
        // text; with entries they show again, the calendar as onCreateView shows it.
        if (arrayList.size() == 0) {
            TextView no = (TextView) this.rootView.findViewById(R.id.tv_no_history);
            no.setVisibility(View.VISIBLE);
            historyView.setVisibility(View.GONE);
            this.calendar.setVisibility(View.GONE);
            no.setTextSize(DisplayUtil.getBaseTextSize() * 0.7f);
        } else {
            this.rootView.findViewById(R.id.tv_no_history).setVisibility(View.GONE);
            historyView.setVisibility(View.VISIBLE);
            // With entries, the calendar is hidden only when show_calendar is 0 in portrait, the
            // same rule toggleHistogram follows.
            this.calendar.setVisibility(DisplayUtil.getInt(1, "show_calendar") == 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        }
        // Today is the latest date allowed; the earliest is set only once minDate is known.
        this.calendar.setMaximumDate(Calendar.getInstance());
        Calendar calendar = this.minDate;
        if (calendar != null) {
            this.calendar.setMinimumDate(calendar);
        }
        this.calendar.setEvents(this.events);
        this.calendar.setHighlightedDays(this.highlightedDays);
        // Disabled days are cleared on each rebuild.
        this.calendar.setDisabledDays(new ArrayList());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_battery_calibration);
        // The calendar must be found before toggleHistogram, which rebuilds the menu that reads
        // its visibility.
        this.calendar = (lib3c_calendar) this.rootView.findViewById(R.id.hv_histogram);
        if (DisplayUtil.getInt(1, "show_calendar") == 0) {
            toggleHistogram();
        }
        return this.rootView;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Reloading the layout replaces the views, so the calendar is fetched again before any
        // toggle or update touches it.
        reloadLayout(R.layout.at_battery_calibration);
        this.calendar = (lib3c_calendar) this.rootView.findViewById(R.id.hv_histogram);
        super.onConfigurationChanged(newConfig);
        if (DisplayUtil.getInt(1, "show_calendar") == 0) {
            toggleHistogram();
        }
        // Failures in these updates are ignored, so the configuration change still finishes and
        // the menu is still refreshed.
        try {
            updateCapacityText();
            updateHistoryList();
            if (this.battery != null) {
                updateAverageCapacity();
            }
            updateStoredCapacity();
        } catch (Exception e) {
        }
        refreshOptionsMenu();
    }

    @Override
    public final void onPause() {
        super.onPause();
        saveSettings();
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.calibration, menu);
        // 0 is View.VISIBLE. While the calendar shows, the item offers the lines view, and in
        // landscape the item is removed.
        if (this.calendar != null && this.calendar.getVisibility() == 0) {
            MenuItem item = menu.findItem(R.id.menu_histo);
            item.setIcon(ThemeHelper.getAttrDrawable(getActivity(), R.attr.prefs_lines));
            item.setTitle(R.string.text_historical);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                menu.removeItem(R.id.menu_histo);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_histo) {
            // The choice is saved as show_calendar 1 or 0, which onCreateView and
            // onConfigurationChanged read back.
            boolean showIt = this.calendar.getVisibility() == 8;
            DisplayUtil.putInt(showIt ? 1 : NONE, "show_calendar");
            this.calendar.setVisibility(showIt ? View.VISIBLE : View.GONE);
            refreshOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.lv_history) {
            Activity a = getActivity();
            AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // The long-pressed row carries its entry as the view tag.
            Object tag = adapterContextMenuInfo != null ? adapterContextMenuInfo.targetView.getTag() : null;
            // The delete menu is inflated only when an activity is attached and the tag is an
            // ErrorEntry; otherwise the list gets no menu items.
            if (a != null && (tag instanceof ErrorEntry)) {
                ErrorEntry eee = (ErrorEntry) tag;
                this.selectedEntryId = eee.id;
                a.getMenuInflater().inflate(R.menu.menu_delete, menu);
                return;
            }
            return;
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public final void onDayClick(Calendar day) {
        // The list scrolls to the first cycle of the day clicked.
        ListView historyView = (ListView) this.rootView.findViewById(R.id.lv_history);
        Calendar date = Calendar.getInstance();
        for (int i = 0; i < this.historyEntries.size(); i++) {
            date.setTime(this.historyEntries.get(i).ts);
            // Entries match on year and day of year. The first match in list order is selected,
            // and if none falls on that day the list stays where it is.
            if (date.get(Calendar.YEAR) == day.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                historyView.setSelection(i);
                return;
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        ListView historyView = (ListView) this.rootView.findViewById(R.id.lv_history);
        try {
            // The entry under the first visible row decides which month the calendar should show.
            int child = historyView.getFirstVisiblePosition();
            Date dtg = this.historyEntries.get(child).ts;
            Calendar currentPageDate2 = this.calendar.getCurrentPageDate();
            Calendar currentPageDate22 = (Calendar) currentPageDate2.clone();
            // The window runs from the page start to one month later. An entry outside it moves
            // the calendar a single page per scroll-state change.
            currentPageDate22.add(Calendar.MONTH, 1);
            // While the flag is set, scrollToCurrentPage skips its own list scrolling, so turning
            // the page here does not move the list back.
            this.updatingPage = true;
            if (dtg.before(currentPageDate2.getTime())) {
                this.calendar.previousButton.callOnClick();
            } else if (dtg.after(currentPageDate22.getTime())) {
                this.calendar.nextButton.callOnClick();
            }
            this.updatingPage = false;
        } catch (Exception e) {
        }
    }

    @Override
    public final void scrollToCurrentPage() {
        // Skipped while onScrollStateChanged is turning the page.
        if (!this.updatingPage) {
            lib3c_calendar calendar = (lib3c_calendar) this.rootView.findViewById(R.id.hv_histogram);
            Calendar displayedCalendar = calendar.getCurrentPageDate();
            // Adding one month gives the end of the displayed month.
            displayedCalendar.add(Calendar.MONTH, 1);
            Iterator<ErrorEntry> it = this.historyEntries.iterator();
            while (it.hasNext()) {
                ErrorEntry eee = it.next();
                Date dtg = eee.ts;
                // The first entry in list order dated before that end is the one shown.
                if (dtg.before(displayedCalendar.getTime())) {
                    int pos = this.historyEntries.indexOf(eee);
                    ListView l = (ListView) this.rootView.findViewById(R.id.lv_history);
                    int first_visible = l.getFirstVisiblePosition();
                    int last_visible = l.getLastVisiblePosition();
                    // The entry is selected only when it is off screen. The last visible row
                    // counts as off screen because of the >= check.
                    if (pos < first_visible || pos >= last_visible) {
                        l.setSelection(pos);
                        return;
                    }
                    return;
                }
            }
        }
    }
}
