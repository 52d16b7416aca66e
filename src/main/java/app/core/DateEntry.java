package app.core;

import java.util.Calendar;

/**
 * A dated entry of a calendar view.
 */
public class DateEntry {
    public Calendar calendar;
}
