package app.core;

/**
 * A piece of scheduled work, by id.
 */
public final class WorkSpec {
    public final String id;

    public WorkSpec(String id) {
        this.id = id;
    }
}
