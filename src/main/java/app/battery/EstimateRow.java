package app.battery;

// SKELETON
public class EstimateRow {
    public Class<?> limiterClass;
    public Object argument;
    public Object key;
    public Object limiter;
    public Object label;
    public Object value;
}
