package app.core;

/**
 * What sending events needs: the wall and uptime clocks, the scheduler, the uploader and the
 * start-up initializer.
 */
public final class EventRuntime {
    public final CompositeConfig eventClock;
    public final CompositeConfig uptimeClock;
    public final EventScheduler scheduler;
    public final EventUploader uploader;
    public final WorkInitializer initializer;

    public EventRuntime(CompositeConfig eventClock, CompositeConfig uptimeClock, EventScheduler scheduler,
                        EventUploader uploader, WorkInitializer initializer) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;
        this.initializer = initializer;
    }
}
