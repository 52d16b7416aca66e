package app.core;

import java.util.List;

/**
 * Days of a calendar view: the dated entries it shows and whether days can be picked.
 */
public class CalendarModel {
    public List entries;
    public boolean selectionEnabled;
}
