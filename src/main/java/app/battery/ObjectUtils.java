/*
 * Null-safe equality check: two nulls are equal, and null versus non-null is not.
 */
package app.battery;

public class ObjectUtils {

    /** Null-safe equality. */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
