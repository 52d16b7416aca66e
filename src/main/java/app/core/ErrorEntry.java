package app.core;

import java.util.Date;

/**
 * A charge cycle of the cycles table: the capacity measured over it (mah, and mah2 for a second
 * battery), its start and end levels, its end and start times, and the error found in it.
 */
public class ErrorEntry {
    public int id;
    public int mah;
    public int start;
    public int end;
    public int mah2;
    public int start2;
    public int end2;
    public int error;
    public int errorType;
    public Date ts;
    public Date tsStart;
}
