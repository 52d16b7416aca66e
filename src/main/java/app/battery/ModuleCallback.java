/*
 * Worker-thread callback reporting a module's completion with its state, bundle and value.
 */
package app.battery;

import android.os.Bundle;

import androidx.annotation.WorkerThread;

public interface ModuleCallback {
    @WorkerThread
    void onModuleCompleted(String moduleName, String state, Bundle params, long value);
}
