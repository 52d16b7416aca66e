/*
 * Holds a flag word and an options value, and registers one shared default instance at class load,
 * which dynamicMethod hands back on request.
 */
package app.core;

public final class AppConfig extends MetricsEvent {
    private static final AppConfig DEFAULT_INSTANCE = new AppConfig();
    private int bitField0;
    private AppOptions options;

    static {
        MetricsEvent.registerDefaultInstance(AppConfig.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Dispatch is on method minus one. So 1 returns byte 1, 3 returns field info, 4 a new
        // empty instance, 5 a builder over the default instance and 6 the default itself.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object objectsToTrack[] = {"", ""};

                String stringsToTrack = "";

                return new RawInfo(
                        DEFAULT_INSTANCE,
                        stringsToTrack,
                        objectsToTrack);
            }
            case 3:
                return new AppConfig();
            case 4:
                return new AppConfigBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Any other code, including 2, ends here with a NullPointerException from throw
                // null.
                throw null;
        }
    }
}
