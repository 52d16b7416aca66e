package app.core;

/**
 * Stores one event for its transport context and has an upload planned, on the scheduler's
 * executor; the callback is told whether that worked.
 */
public final class ScheduleEventTask implements Runnable {
    public final EventScheduler scheduler;
    public final TransportContext transportContext;
    public final SimpleCallback callback;
    public final LogEvent event;

    public ScheduleEventTask(EventScheduler scheduler, TransportContext transportContext, SimpleCallback callback,
                             LogEvent event) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            scheduler.eventStore.persist(transportContext, event);
            scheduler.workScheduler.schedule(transportContext, 1, false);
            callback.onSchedule(null);
        } catch (Exception e) {
            callback.onSchedule(e);
        }
    }
}
