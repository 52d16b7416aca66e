/*
 * Holds one shared InstanceState in an atomic reference, starting at null.
 */
package app.battery;

import java.util.concurrent.atomic.AtomicReference;

public final class InstanceHolder {

    public static final AtomicReference<InstanceState> instance = new AtomicReference<>(null);

}
