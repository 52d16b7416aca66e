package app.core;

/**
 * Takes a battery reading to fill in and act on.
 */
public interface ResultConsumer {
    void configure(Battery struct);
}
