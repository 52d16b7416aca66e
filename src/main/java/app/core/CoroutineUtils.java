package app.core;

/**
 * Reads the result out of a task's final state.
 */
public final class CoroutineUtils {
    public static Object unbox(Object state) {
        return state == UnitValue.INSTANCE ? null : state;
    }
}
