package app.core;

/**
 * Keys of the values in model extras.
 */
public final class ExtraKeys {
    /** The key the model is kept under in its store. */
    public static final Object MODEL_KEY = new Object();
}
