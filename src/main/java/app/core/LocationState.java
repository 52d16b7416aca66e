package app.core;

/**
 * Whether it is night where the device is, with the sunrise and sunset times it was worked out
 * from and when to work it out again (all 0 until known).
 */
public final class LocationState {
    public boolean isNight;
    public long yesterdaySunset;
    public long todaySunrise;
    public long todaySunset;
    public long tomorrowSunrise;
    public long nextUpdate;
}
