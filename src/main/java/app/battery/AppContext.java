package app.battery;

/**
 * An activity of the app as the library hooks see it.
 */
public interface AppContext {
    boolean isFinishing();
}
