/*
 * Builds a month grid and rebuilds it whenever something it shows changes. The bound, event and
 * day-list setters store their value and end in showPage, directly or through movePage. showPage
 * redraws the title, the arrows' enabled state and all 42 day cells from currentPage, the bounds
 * and the lists. currentPage stays on the first day of a month at midnight, and the minimum and
 * maximum dates limit both the months that can be reached and the days that get a click listener.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.core.CalendarEntry;
import app.core.OnCalendarDayClickListener;
import app.core.OnCalendarPageChangeListener;

/**
 * Month calendar: a header with the previous and next buttons around the month's name, the
 * week days, and the days of the month. A day shows the icon of its event, highlighted days are
 * bold, and disabled days or days outside the minimum and maximum dates are greyed and cannot be
 * clicked. The pages cannot move beyond the months of the minimum and maximum dates.
 */
public class lib3c_calendar extends LinearLayout implements View.OnClickListener {
    public final lib3c_button previousButton;
    public final lib3c_button nextButton;
    public final lib3c_text_view monthTitle;
    public final LinearLayout weekDays;
    public final LinearLayout days;
    /**
     * The first day of the month shown.
     */
    public final Calendar currentPage = Calendar.getInstance();
    /**
     * Either bound may be null for no limit; paging compares only their months, while isEnabledDay
     * compares days.
     */
    public Calendar minimumDate;
    public Calendar maximumDate;
    /**
     * The setters store these lists as given and replace null with an empty list, so showPage can
     * loop over them without checks.
     */
    public List<CalendarEntry> events = new ArrayList<>();
    public List<Calendar> highlightedDays = new ArrayList<>();
    public List<Calendar> disabledDays = new ArrayList<>();
    public OnCalendarDayClickListener dayClickListener;
    public OnCalendarPageChangeListener pageChangeListener;

    public lib3c_calendar(Context context) {
        this(context, null);
    }

    public lib3c_calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Midnight of today, then day 1: the first page is the current month, and keeping day 1
        // means adding months in movePage never has to shorten a day such as the 31st.
        normalize(currentPage);
        currentPage.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = new lib3c_button(context);
        previousButton.setText("<");
        previousButton.setOnClickListener(this);
        header.addView(previousButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthTitle = new lib3c_text_view(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(monthTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        nextButton = new lib3c_button(context);
        nextButton.setText(">");
        nextButton.setOnClickListener(this);
        header.addView(nextButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        weekDays = new LinearLayout(context);
        weekDays.setOrientation(HORIZONTAL);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = currentPage.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            lib3c_text_view name = new lib3c_text_view(context);
            // Starts the row at the locale's first day and wraps: with first = 2 (MONDAY), i = 0
            // gives index 2 and i = 6 gives (1 + 6) % 7 + 1 = 1, SUNDAY.
            name.setText(names[(first - 1 + i) % 7 + 1]);
            name.setGravity(Gravity.CENTER);
            weekDays.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        addView(days, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        showPage();
    }

    /**
     * Clears the time of day, so that days compare by date.
     */
    public static void normalize(Calendar calendar) {
        // HOUR_OF_DAY rather than HOUR, so an afternoon time also drops to midnight instead of
        // noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Compares only year and day of year, so the times of day of the two need not match.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static int monthIndex(Calendar calendar) {
        // Numbers months consecutively across years: month 11 of year y is 12y + 11 and month 0 of
        // year y + 1 is 12y + 12, so a plain difference gives the months between two dates.
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    public void setOnDayClickListener(OnCalendarDayClickListener listener) {
        dayClickListener = listener;
    }

    public void setOnPageChangeListener(OnCalendarPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * The latest day that can be clicked; the calendar shows no month after it.
     */
    public void setMaximumDate(Calendar date) {
        maximumDate = date;
        // When the page lies past the new bound, it moves back onto the bound's month, which also
        // redraws; otherwise a redraw alone updates the arrows and the enabled days.
        if (date != null && monthIndex(currentPage) > monthIndex(date)) {
            movePage(monthIndex(date) - monthIndex(currentPage));
        } else {
            showPage();
        }
    }

    /**
     * The earliest day that can be clicked; the calendar shows no month before it.
     */
    public void setMinimumDate(Calendar date) {
        minimumDate = date;
        if (date != null && monthIndex(currentPage) < monthIndex(date)) {
            movePage(monthIndex(date) - monthIndex(currentPage));
        } else {
            showPage();
        }
    }

    public void setEvents(List<CalendarEntry> events) {
        this.events = events != null ? events : new ArrayList<CalendarEntry>();
        showPage();
    }

    public void setHighlightedDays(List<Calendar> days) {
        highlightedDays = days != null ? days : new ArrayList<Calendar>();
        showPage();
    }

    public void setDisabledDays(List<Calendar> days) {
        disabledDays = days != null ? days : new ArrayList<Calendar>();
        showPage();
    }

    /**
     * A copy of the first day of the month shown.
     */
    public Calendar getCurrentPageDate() {
        return (Calendar) currentPage.clone();
    }

    public final boolean isEnabledDay(Calendar day) {
        if (minimumDate != null) {
            // Compares against a midnight copy so the minimum's own day stays enabled whatever its
            // time; the stored minimum keeps its time.
            Calendar min = (Calendar) minimumDate.clone();
            normalize(min);
            if (day.before(min)) {
                return false;
            }
        }
        // Days from showPage are at midnight, so one is after the maximum only when it falls on a
        // later day; the maximum's own day stays enabled.
        if (maximumDate != null && day.after(maximumDate)) {
            return false;
        }
        for (Calendar disabled : disabledDays) {
            if (isSameDay(disabled, day)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves by a number of months, within the months of the minimum and maximum dates, and tells
     * the page listener when the page changed.
     */
    public final void movePage(int months) {
        // Checks the move on a clone, so a rejected move leaves the page and the listener
        // untouched: with the page at month index 100 and a maximum at 101, movePage(2) targets
        // 102 and returns.
        Calendar target = (Calendar) currentPage.clone();
        target.add(Calendar.MONTH, months);
        if (minimumDate != null && monthIndex(target) < monthIndex(minimumDate)) {
            return;
        }
        if (maximumDate != null && monthIndex(target) > monthIndex(maximumDate)) {
            return;
        }
        currentPage.add(Calendar.MONTH, months);
        showPage();
        // A move of zero still redraws but is not reported as a page change.
        if (months != 0 && pageChangeListener != null) {
            pageChangeListener.scrollToCurrentPage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == previousButton) {
            movePage(-1);
        } else if (v == nextButton) {
            movePage(1);
        } else if (v.getTag() instanceof Calendar && dayClickListener != null) {
            // The tag is the cell's own day; a further copy keeps the listener from changing what
            // later clicks report.
            dayClickListener.onDayClick((Calendar) ((Calendar) v.getTag()).clone());
        }
    }

    /**
     * Rebuilds the month shown: six weeks of days, the ones of other months left blank.
     */
    public final void showPage() {
        Context context = getContext();
        // LLLL is the stand-alone month name, the form used when the month appears without a day.
        monthTitle.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(currentPage.getTime()));
        previousButton.setEnabled(minimumDate == null || monthIndex(currentPage) > monthIndex(minimumDate));
        nextButton.setEnabled(maximumDate == null || monthIndex(currentPage) < monthIndex(maximumDate));

        days.removeAllViews();
        Calendar day = (Calendar) currentPage.clone();
        // Number of cells before day 1 in its week: a month starting on WEDNESDAY (4) with MONDAY
        // (2) first gives (4 - 2 + 7) % 7 = 2, so the grid starts two days earlier.
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        int month = currentPage.get(Calendar.MONTH);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // Six rows always fit a month: at most 6 leading cells plus 31 days is 37 of the 42 cells.
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int i = 0; i < 7; i++) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                // Cells of the neighbouring months stay empty but are still added, so each weekday
                // keeps its column.
                if (day.get(Calendar.MONTH) == month) {
                    lib3c_text_view number = new lib3c_text_view(context);
                    number.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    number.setGravity(Gravity.CENTER);
                    // Bold when any highlighted entry falls on this date; the search stops at the
                    // first match.
                    for (Calendar highlighted : highlightedDays) {
                        if (isSameDay(highlighted, day)) {
                            number.setTypeface(Typeface.DEFAULT_BOLD);
                            break;
                        }
                    }
                    cell.addView(number, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppCompatImageView icon = new AppCompatImageView(context);
                    // Only the first event on this date gives the icon; the image view is added
                    // even without one so each day cell keeps the same height.
                    for (CalendarEntry event : events) {
                        if (isSameDay(event.calendar, day)) {
                            Drawable drawable = event.drawable;
                            icon.setImageDrawable(drawable);
                            break;
                        }
                    }
                    cell.addView(icon, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    if (isEnabledDay(day)) {
                        // A clone, because day is advanced in place after each cell.
                        cell.setTag(day.clone());
                        cell.setOnClickListener(this);
                    } else {
                        cell.setAlpha(0.3f);
                    }
                }
                row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            days.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
