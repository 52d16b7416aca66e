package app.core;

import java.util.concurrent.Executor;

/**
 * Takes events to upload: stores them in the event store on its executor, then has the work
 * scheduler plan an upload for their transport context.
 */
public final class EventScheduler {
    /** Plans the upload of a transport context's stored events. */
    public interface WorkScheduler {
        void schedule(TransportContext transportContext, int attemptNumber, boolean force);
    }

    public final Executor executor;
    public final ProviderHolder eventStore;
    public final WorkScheduler workScheduler;

    public EventScheduler(Executor executor, ProviderHolder eventStore, WorkScheduler workScheduler) {
        this.executor = executor;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
