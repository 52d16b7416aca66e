package app.core;

import java.io.Closeable;

public final class ManagedResources implements Closeable {
    public Provider4 listenerRef;
    public ConfigHolder valueRef;
    public Provider4 tagRef;
    public ContextProvider config;
    public Provider4 resourceRef;
    public Provider4 handleRef;

    @Override
    public final void close() {
        // resourceRef must hold a ProviderHolder, or close throws.
        ProviderHolder ph = (ProviderHolder) resourceRef.get();
        ph.close();
    }
}
