/*
 * Predicate that tests whether an item's date equals a fixed calendar. The kind decides whether
 * the item is read as a ScheduleEntry or as a GraphicEntry.
 */
package app.battery;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DateMatcher implements ValuePredicate {

    public final int kind;
    public final Calendar date;

    public DateMatcher(GregorianCalendar gregorianCalendar, int kind) {
        this.kind = kind;
        this.date = gregorianCalendar;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                // Calendar.equals compares the calendar's settings, such as the time zone, as well
                // as the instant, so the same moment in another zone does not match.
                return ((ScheduleEntry) obj).date.equals(this.date);
            case 1:
                return ((GraphicEntry) obj).date.equals(this.date);
            case 2:
                return ((GraphicEntry) obj).date.equals(this.date);
            default:
                ((GraphicEntry) obj).date.equals(this.date);
                return false;
        }
    }
}
