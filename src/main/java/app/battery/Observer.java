package app.battery;

/**
 * Marks the helpers that watch the app's database and split state.
 */
public interface Observer {
}
