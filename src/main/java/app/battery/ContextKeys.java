package app.battery;

/**
 * Keys of the job context elements.
 */
public final class ContextKeys {
    /** Key of the element that handles a job's uncaught exceptions. */
    public static final Object EXCEPTION_HANDLER = new Object();
}
