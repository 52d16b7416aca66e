package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A registry of one kind of values (0 status, 1 power, 2 health, 3 temperature, others level);
 * providerHolder keeps the security provider once one is installed.
 */
public final class Registry {
    public static final AtomicReference<Object> providerHolder = new AtomicReference<>();
    public final int kind;

    public Registry(int kind) {
        this.kind = kind;
    }
}
