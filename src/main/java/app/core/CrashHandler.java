package app.core;

/**
 * The uncaught exception handler: saves the error to the crash report file, then hands it to the
 * handler that was the default before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ErrorReporter.report(throwable, true);
        if (ErrorReporter.defaultHandler != null) {
            ErrorReporter.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
