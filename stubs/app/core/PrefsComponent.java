package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the Play Core split-install component: holds the split-install manager of the
 * application context.
 */
public final class PrefsComponent {
    public final AtomicReference<Object> providerHolder = new AtomicReference<>();

    public PrefsComponent(AppContextHolder holder) {
        this.providerHolder.set(new PrefsProvider(holder.context));
    }
}
