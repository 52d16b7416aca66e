package app.core;

/**
 * The options part of AppConfig; the app sets none.
 */
public final class AppOptions {
}
