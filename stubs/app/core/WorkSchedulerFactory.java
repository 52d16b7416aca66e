// Stand-in for the transport runtime's work-scheduler factory (Google datatransport, which
// Maven Central does not serve): the scheduler it makes plans nothing, since this build has no
// uploader (FormInjector) to run the work.
package app.core;

public final class WorkSchedulerFactory implements Provider4 {
    public final Object context;
    public final Object eventStore;
    public final Object config;

    public WorkSchedulerFactory(Object context, Object eventStore, Object config) {
        this.context = context;
        this.eventStore = eventStore;
        this.config = config;
    }

    @Override
    public Object get() {
        return (EventScheduler.WorkScheduler) (transportContext, attemptNumber, force) -> { };
    }
}
