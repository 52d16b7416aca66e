/*
 * Single-constant enum carrying a shared atomic reference that starts out null.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public enum RegistryHolder {
    INSTANCE;

    public static final AtomicReference holder = new AtomicReference<>(null);
}
