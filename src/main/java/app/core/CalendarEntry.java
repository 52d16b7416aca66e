package app.core;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

/**
 * A day of the calendar view with the icon drawn in its cell (none when drawable is null).
 */
public class CalendarEntry {
    public final Calendar calendar;
    public final Drawable drawable;

    public CalendarEntry(Calendar calendar, Drawable drawable) {
        this.calendar = calendar;
        this.drawable = drawable;
    }

    public CalendarEntry(Calendar calendar) {
        this(calendar, null);
    }
}
