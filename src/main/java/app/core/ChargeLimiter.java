package app.core;

/**
 * Stops and resumes charging by writing to a kernel file (path); each limiter class knows the
 * values its file takes.
 */
public abstract class ChargeLimiter {
    public final String path;

    public ChargeLimiter(String path) {
        this.path = path;
    }

    public abstract void disableCharging();

    public abstract void enableCharging();
}
