package app.battery;

public final class ChannelDefaults {
    public static final ChannelDefaults INSTANCE = new ChannelDefaults();
    /**
     * Read from kotlinx.coroutines.channels.defaultBuffer: 64 unless set, limited to
     * 1..2147483646.
     */
    public static final int DEFAULT_BUFFER_SIZE = (int) GraphColors.systemProp(64, 1, 2147483646, "kotlinx.coroutines.channels.defaultBuffer");
}
