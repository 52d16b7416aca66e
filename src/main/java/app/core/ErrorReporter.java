/*
 * Logs errors and can append them to a crash report file, and offers helpers that each throw the
 * exception type their name gives. The static fields start null; report(Throwable, boolean) writes
 * to the file only when save is true and crashFile is set.
 */
package app.core;

import android.util.Log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Reports errors: uncaught ones go to the crash report file (crashFile) through the handler
 * installed at start; the throw helpers raise the exception their name tells.
 */
public class ErrorReporter {
    public static String crashFile;
    public static String versionName;
    public static Thread.UncaughtExceptionHandler defaultHandler;
    public static Thread.UncaughtExceptionHandler handler;
    static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    /** Logs an error and, when asked to, appends it to the crash report file. */
    public static void report(Throwable th, boolean save) {
        Log.e("3c.lib", "Unhandled error", th);
        if (save && crashFile != null) {
            // Opened in append mode, so each report adds a timestamped line with the version, then
            // the stack trace, after earlier reports; try-with-resources closes the file.
            try (PrintWriter out = new PrintWriter(new FileWriter(crashFile, true))) {
                out.println(new Date() + " version " + versionName);
                th.printStackTrace(out);
            } catch (Exception e) {
                Log.w("3c.lib", "Failed to write crash report to " + crashFile, e);
            }
        }
    }

    public static void warn(String message) {
        Log.w("3c.lib", message);
    }

    /**
     * This overload throws IllegalArgumentException with the message; it neither logs nor writes
     * the file.
     */
    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportError(String message) {
        // Throws NullPointerException carrying the message.
        throw new NullPointerException(message);
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void raiseArgumentError(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void raiseStateError(String message) {
        throw new IllegalStateException(message);
    }

    public static void indexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void raiseIndexError(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
