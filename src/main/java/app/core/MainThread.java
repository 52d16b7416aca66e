package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, and an executor that runs task listeners on it.
 */
public class MainThread {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    public static final TaskExecutor EXECUTOR = new TaskExecutor(HANDLER);
}
