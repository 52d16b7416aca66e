package app.core;

/**
 * Checks that a function object takes the number of arguments a call gives it.
 */
public final class ArityChecks {
    /**
     * A BiInvoker takes two arguments, any other invoker none that is known here; a mismatch
     * fails with a ClassCastException. A null function passes.
     */
    public static void ensureArity(int arity, Invoker function) {
        if (function == null) {
            return;
        }
        int actual = function instanceof BiInvoker ? 2 : -1;
        if (actual != arity) {
            throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }
}
