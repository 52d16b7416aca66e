package app.battery;

/**
 * The context of a running job: its elements looked up by key.
 */
public interface JobContext {
    Object get(Object key);
}
