/*
 * Supplies SessionProvider instances built on a lazily wrapped SessionService provider.
 */
package app.battery;

public final class SessionProviderFactory implements InstanceProvider<SessionProvider> {
    public final InstanceProvider<SessionService> serviceProvider;

    public SessionProviderFactory(InstanceProvider<SessionService> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    @Override
    public final SessionProvider get() {
        // Each get call builds a new SessionProvider, wrapping the service provider with
        // LazyProviders.lazy each time.
        return new SessionProvider(LazyProviders.lazy(this.serviceProvider));
    }
}
