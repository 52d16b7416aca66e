package app.core;

// SKELETON
public class DeviceReport {
    public Object label;
    public Object quality;
    public Object sdk;
    public Object versionCode;
    public Object entries;
    public String fingerprint() {
        return null;
    }
}
