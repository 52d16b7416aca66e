package app.core;

/**
 * How a watch alerts when its condition turns true: ringtone (a URI, null for silence), LED,
 * vibration, and whether the sound repeats. Stored as "ringtone|led|vibrate|repeat".
 */
public class NotificationSettings {
    public String ringtone;
    public boolean led;
    public boolean vibrate;
    public boolean repeat;

    public NotificationSettings() {
    }

    public NotificationSettings(String data) {
        String[] parts = data.split("\\|", -1);
        ringtone = parts[0].length() == 0 ? null : parts[0];
        led = parts.length > 1 && "1".equals(parts[1]);
        vibrate = parts.length > 2 && "1".equals(parts[2]);
        repeat = parts.length > 3 && "1".equals(parts[3]);
    }

    @Override
    public String toString() {
        return (ringtone == null ? "" : ringtone) + "|" + (led ? 1 : 0) + "|" + (vibrate ? 1 : 0) + "|" + (repeat ? 1 : 0);
    }
}
