/*
 * Holds a shared instance and a default channel buffer size, read once when the class loads,
 * through WidgetManager.systemProp.
 */
package app.battery;

import app.core.WidgetManager;

public final class ChannelDefaults {
    public static final ChannelDefaults INSTANCE = new ChannelDefaults();
    public static final int DEFAULT_BUFFER_SIZE = (int) WidgetManager.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646);
}
