package app.core;

/**
 * The app's settings under the name its callers use; they are kept in DisplayUtil.
 */
public class AppSettings extends DisplayUtil {
}
