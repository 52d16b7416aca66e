package app.battery;

/**
 * One charge limiter offered in the settings: the limiter class and its argument parsed from
 * "Class=argument", and once built, the limiter with its label and value.
 */
public final class EstimateRow {
    public String key;
    public String argument;
    public Class<?> limiterClass;
    public AbstractTask limiter;
    public String label;
    public String value;
}
