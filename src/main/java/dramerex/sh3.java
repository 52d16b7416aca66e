package dramerex;

/**
 * A callback run when a task succeeds.
 */
public interface sh3 {
    void a();
}
