package app.core;

import android.os.Handler;
import androidx.arch.core.executor.TaskExecutor;

// SKELETON
public class MainThread {
    public static TaskExecutor EXECUTOR;
    public static Handler HANDLER;
}
