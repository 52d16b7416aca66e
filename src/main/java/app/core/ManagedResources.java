/*
 * Groups provider and configuration references. Closing it closes only the ProviderHolder taken
 * from resourceRef, so resourceRef must be set and yield one; the other fields are left alone.
 */
package app.core;

import java.io.Closeable;

public final class ManagedResources implements Closeable {
    public ConfigHolder listenerRef;
    public Provider4 valueRef;
    public Provider4 tagRef;
    public ContextProvider config;
    public Provider4 resourceRef;
    public Provider4 handleRef;
    public Provider4 rootProvider;

    @Override
    public final void close() {
        ProviderHolder ph = (ProviderHolder) resourceRef.get();
        ph.close();
    }
}
