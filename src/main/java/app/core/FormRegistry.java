package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the callback a form registers its parts with, once it is set.
 */
public final class FormRegistry {
    public final AtomicReference<Callback4> reference = new AtomicReference<>();
}
