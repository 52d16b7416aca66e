package app.core;

/**
 * Gives the event scheduler.
 */
public interface SchedulerProvider extends InstanceFactory {
}
