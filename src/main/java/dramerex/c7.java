package dramerex;

/**
 * Callback of a task: d picks what runs on success, a is its target (an sh3, or a ga3 for case 9).
 * Failures are logged.
 */
public final class c7 {
    public int d;
    public Object a;

    public c7(Object target) {
        this.a = target;
    }

    public c7(int kind, Object target) {
        this.d = kind;
        this.a = target;
    }

    public void onFailure(Throwable failure) {
        xv.b("Task failed", failure);
    }
}
