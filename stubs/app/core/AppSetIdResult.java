package app.core;

/**
 * Stand-in for Play services' app set id info: the id and its scope (1 = app).
 */
public final class AppSetIdResult {
    public final int scope;
    public final String id;

    public AppSetIdResult(int scope, String id) {
        this.scope = scope;
        this.id = id;
    }
}
