package core;

/**
 * The watch editor as its condition rows hold it (at_device_watch_condition); the editor
 * implements it as app.core.ConditionChangeListener.
 */
public interface ConditionListener {
}
