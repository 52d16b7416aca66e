/*
 * Bundles the application with its executor settings, storage settings and a debug flag, each
 * fixed once by the constructor and read through public final fields.
 */
package app.core;

import android.app.Application;

/**
 * The core component: the application with its executor and storage settings.
 */
public final class CoreComponent {
    public final Application application;
    public final ExecutorSettings executorSettings;
    public final StorageSettings storageSettings;
    /**
     * Only the constructor sets this flag; the class itself never reads it.
     */
    public final boolean debug;

    public CoreComponent(Application application, ExecutorSettings executorSettings, StorageSettings storageSettings,
                         boolean debug) {
        this.application = application;
        this.executorSettings = executorSettings;
        this.storageSettings = storageSettings;
        this.debug = debug;
    }
}
