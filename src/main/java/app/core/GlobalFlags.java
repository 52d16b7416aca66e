/*
 * Holds one process-wide atomic flag that stays false until code sets it.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GlobalFlags {

    public final static AtomicBoolean initialized = new AtomicBoolean(false);
}
