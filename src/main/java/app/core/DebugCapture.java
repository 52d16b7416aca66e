package app.core;

/**
 * The logcat process started to capture a debug log, while it runs.
 */
public final class DebugCapture {
    public static ProcessStreams logcat;
}
