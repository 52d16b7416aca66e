/*
 * Matches an item against one fixed GregorianCalendar with equals. Index 0 reads the date of a
 * DatedItem, and any other index reads the calendar of a CalendarEntry, so the tested object must
 * be that type.
 */
package app.core;

import java.util.GregorianCalendar;

public final class CalendarPredicate implements ItemPredicate {
    public final int index;
    public final GregorianCalendar date;

    public CalendarPredicate(GregorianCalendar calendar, int index) {
        this.index = index;
        this.date = calendar;
    }

    @Override
    public final boolean test(Object predicate) {
        switch (this.index) {
            case 0:
                return ((DatedItem) predicate).date.equals(this.date);
            case 1:
                return ((CalendarEntry) predicate).calendar.equals(this.date);
            default:
                return ((CalendarEntry) predicate).calendar.equals(this.date);
        }
    }
}
