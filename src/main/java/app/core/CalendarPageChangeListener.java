/*
 * Pager listener for a CalendarView. On each selected page it adds the page position in months to
 * a clone of the view's base month, then either moves the pager one page back toward the allowed
 * range when that month lies before the minimum or after the maximum, or updates the month title
 * and fires the forward or backward callback. The last accepted position is kept in the view's f
 * field to tell the direction.
 */
package app.core;

import com.applandeo.materialcalendarview.CalendarView;

import java.util.Calendar;

public final class CalendarPageChangeListener implements PageChangeListener {
    public final CalendarView calendarView;

    public CalendarPageChangeListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        CalendarView calendarView2 = this.calendarView;
        // Cloned before adding so the view's base calendar is not shifted by each page change.
        Calendar currentCalendar = (Calendar) calendarView2.h.v.clone();
        currentCalendar.add(Calendar.MONTH, position);
        // Limits are compared by month: both sides are normalized and set to the first day
        Calendar minimumDate = calendarView2.h.w;
        boolean beforeMinimum;
        if (minimumDate == null) {
            beforeMinimum = false;
        } else {
            // Clones keep normalize and set from altering the stored limit or the page calendar.
            // Example: minimum 15 March and page month 2 March both become 1 March, so the page is
            // not before the minimum and stays.
            Calendar minimumMonth = (Calendar) minimumDate.clone();
            ThemeHelper.normalize(minimumMonth);
            minimumMonth.set(Calendar.DAY_OF_MONTH, 1);
            Calendar currentMonth = (Calendar) currentCalendar.clone();
            ThemeHelper.normalize(currentMonth);
            currentMonth.set(Calendar.DAY_OF_MONTH, 1);
            beforeMinimum = currentMonth.before(minimumMonth);
        }
        // When a correction is made, title, callbacks and f are left untouched.
        boolean pageCorrected = false;
        if (beforeMinimum) {
            calendarView2.g.setCurrentItem(position + 1);
            pageCorrected = true;
        } else {
            Calendar maximumDate = calendarView2.h.x;
            boolean afterMaximum;
            if (maximumDate == null) {
                afterMaximum = false;
            } else {
                Calendar maximumMonth = (Calendar) maximumDate.clone();
                ThemeHelper.normalize(maximumMonth);
                maximumMonth.set(Calendar.DAY_OF_MONTH, 1);
                Calendar currentMonth = (Calendar) currentCalendar.clone();
                ThemeHelper.normalize(currentMonth);
                currentMonth.set(Calendar.DAY_OF_MONTH, 1);
                afterMaximum = currentMonth.after(maximumMonth);
            }
            if (afterMaximum) {
                calendarView2.g.setCurrentItem(position - 1);
                pageCorrected = true;
            }
        }
        if (!pageCorrected) {
            calendarView2.e.setText(ThemeHelper.formatMonthTitle(calendarView2.a, currentCalendar));
            // f is the last accepted position; e.g. f = 5 and position 6 fires the A callback,
            // position 4 fires the z callback, and an equal position fires neither.
            if (position > calendarView2.f) {
                PageChangeCallback b61Var = calendarView2.h.A;
                if (b61Var != null) {
                    b61Var.onChange();
                }
            }
            if (position < calendarView2.f) {
                PageChangeCallback b61Var2 = calendarView2.h.z;
                if (b61Var2 != null) {
                    b61Var2.onChange();
                }
            }
            // Recorded only for accepted pages, so a corrected page never becomes the reference
            // for direction.
            calendarView2.f = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
