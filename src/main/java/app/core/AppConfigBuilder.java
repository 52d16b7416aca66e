package app.core;

/**
 * Builder of AppConfig, started from the default instance.
 */
public final class AppConfigBuilder {
    public final AppConfig defaultInstance;

    public AppConfigBuilder(AppConfig defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
