/*
 * Listener endpoint that turns mod attach, detach and state-change callbacks into a scan of a
 * shared ModListenerRegistry. Each callback derives an event set from the device and copies the
 * registry's listener map while holding the registry's lock. It then checks each entry's int array
 * against those events, and the first entry that matches is reported through Errors and ends the
 * scan.
 */
package com.motorola.mod;

import android.util.ArrayMap;
import android.util.ArraySet;

import app.core.ModListenerRegistry;
import app.core.Errors;

import java.util.Map;
import java.util.Set;

public final class ModListenerImpl extends ModListenerStub {
    /**
     * Shared with other users of the registry; each read of its listeners map here is done while
     * synchronized on it.
     */
    public final ModListenerRegistry registry;

    public final void onModStateChanged(ModDevice device) {
        ArraySet events = ModListenerRegistry.eventsOf(device);
        // A device with no event set is ignored.
        if (events != null) {
            ArrayMap listeners;
            synchronized (this.registry) {
                // Copying the map lets the loop run without holding the lock, so registry changes
                // during the scan cannot disturb the iteration.
                listeners = new ArrayMap<>(this.registry.listeners);
            }
            for (Map.Entry l : (Set<Map.Entry>) listeners.entrySet()) {
                if (!ModListenerRegistry.matches(events, (int[]) l.getValue())) {
                    continue;
                }
                l.getKey().getClass();
                Errors.report();
                return;
            }
        }
    }

    public ModListenerImpl(ModListenerRegistry registry) {
        this.registry = registry;
        // Attaching under the descriptor makes an in-process queryLocalInterface return this
        // object instead of a proxy.
        attachInterface(this, "com.motorola.mod.IModListener");
    }

    public final void onModAttached(ModDevice device) {
        ArraySet events = ModListenerRegistry.eventsOf(device);
        if (events != null) {
            ArrayMap listeners;
            synchronized (this.registry) {
                listeners = new ArrayMap<>(this.registry.listeners);
            }
            for (Map.Entry l : (Set<Map.Entry>) listeners.entrySet()) {
                if (!ModListenerRegistry.matches(events, (int[]) l.getValue())) {
                    continue;
                }
                l.getKey().getClass();
                Errors.report();
                return;
            }
        }
    }

    public final void onModDetached(ModDevice device) {
        ArraySet events = ModListenerRegistry.eventsOf(device);
        if (events != null) {
            ArrayMap listeners;
            synchronized (this.registry) {
                listeners = new ArrayMap<>(this.registry.listeners);
            }
            for (Map.Entry l : (Set<Map.Entry>) listeners.entrySet()) {
                if (!ModListenerRegistry.matches(events, (int[]) l.getValue())) {
                    continue;
                }
                l.getKey().getClass();
                Errors.report();
                return;
            }
        }
    }
}
