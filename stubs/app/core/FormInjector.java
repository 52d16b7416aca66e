// Stand-in for the transport runtime's uploader factory (Google datatransport, which no public
// Maven Central artifact serves): nothing is uploaded here, so it makes no uploader.
package app.core;

public final class FormInjector implements UploaderProvider {
    public final Object[] dependencies;

    public FormInjector(Object context, Object backendRegistry, Object eventStore, Object scheduler, Object executor, Object guard, Object clock) {
        this.dependencies = new Object[] {context, backendRegistry, eventStore, scheduler, executor, guard, clock};
    }

    @Override
    public final Object get() {
        return null;
    }
}
