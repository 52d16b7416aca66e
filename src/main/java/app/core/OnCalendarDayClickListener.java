package app.core;

import java.util.Calendar;

/**
 * Told the day clicked in the calendar.
 */
public interface OnCalendarDayClickListener {
    void onDayClick(Calendar day);
}
