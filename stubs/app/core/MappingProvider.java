// Stand-in for the transport runtime's backend-registry factory (Google datatransport, which no
// public Maven Central artifact serves): there are no transport backends here, so it makes none.
package app.core;

public final class MappingProvider implements Provider4 {
    public final Object context;
    public final Object creationContextFactory;
    public final int kind;

    public MappingProvider(Object context, Object creationContextFactory, int kind, boolean unused) {
        this.context = context;
        this.creationContextFactory = creationContextFactory;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return null;
    }
}
