/*
 * Holds one shared, process-wide LinkedMapHolder, created with the argument 12 and reachable
 * through a static field.
 */
package app.core;

public abstract class BufferPools {
    public static final LinkedMapHolder BUFFER_POOL = new LinkedMapHolder(12);
}
