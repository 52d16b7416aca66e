package app.core;

/**
 * Stand-in for the ads SDK's options of a traced signal; only the default set is used.
 */
public final class SignalOptions {
    public static final SignalOptions DEFAULT = new SignalOptions();
}
