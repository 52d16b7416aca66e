// Stand-in for the transport runtime's scheduler factory (Google datatransport, which Maven
// Central does not serve): makes the EventScheduler from the executor, event store and work
// scheduler providers; the backend registry and guard are kept but not used.
package app.core;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements SchedulerProvider {
    public final Provider4 executor;
    public final Provider4 backendRegistry;
    public final Provider4 workScheduler;
    public final Provider4 eventStore;
    public final Provider4 guard;

    public SchedulerFactory(Provider4 executor, Provider4 backendRegistry, Provider4 workScheduler, Provider4 eventStore, Provider4 guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    @Override
    public Object get() {
        return new EventScheduler((Executor) executor.get(), (ProviderHolder) eventStore.get(),
                (EventScheduler.WorkScheduler) workScheduler.get());
    }
}
