package app.core;

/**
 * Markers and well-known context keys: INSTANCE and UNINITIALIZED stand for "no value yet", KEY is
 * the key of the dispatcher element, JOB_KEY (jobKey) the key of the job, APPLICATION_KEY the key
 * of the application in a creation-extras map.
 */
public final class UninitializedMarker implements ContextKey {
    public static final UninitializedMarker INSTANCE = new UninitializedMarker("UNINITIALIZED");
    public static final UninitializedMarker UNINITIALIZED = INSTANCE;
    public static final UninitializedMarker KEY = new UninitializedMarker("ContinuationInterceptor");
    public static final UninitializedMarker JOB_KEY = new UninitializedMarker("Job");
    public static final UninitializedMarker jobKey = JOB_KEY;
    public static final UninitializedMarker APPLICATION_KEY = new UninitializedMarker("Application");

    public final String name;

    private UninitializedMarker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
