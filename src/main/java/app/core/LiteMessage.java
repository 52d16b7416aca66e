/*
 * Defines a final message type with an int and a text field. When the class loads, one shared
 * default instance is built and registered with ParsedMessage, and dispatchMethod answers requests
 * by integer code.
 */
package app.core;

public final class LiteMessage extends ParsedMessage {
    private static final LiteMessage DEFAULT_INSTANCE;
    private int bits;
    private String text = "";

    /**
     * The code is shifted down by one before the switch, so 1 gives byte 1, 3 gives message info,
     * 4 a new instance, 5 a wrapper and 6 the default instance. Any other code throws.
     */
    @Override
    public final Object dispatchMethod(int what) {
        switch (what - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                final Object[] arr = new Object[]{"", ""};
                LiteMessage instance = DEFAULT_INSTANCE;
                return new RawMessageInfo(instance, "", arr);
            }
            case 3:
                return new LiteMessage();
            case 4:
                return new ForwardingWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    static {
        final LiteMessage defaultInstance = new LiteMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ParsedMessage.registerDefaultInstance(LiteMessage.class, defaultInstance);
    }
}
