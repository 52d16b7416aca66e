package app.core;

// SKELETON
public class UndispatchedStart {
    public static Object startOrReturn(ScopeTask p0, ScopeTask p1, BiInvoker p2) {
        return null;
    }
    public static Object startOrReturn(UndispatchedTask p0, UndispatchedTask p1, BiInvoker p2) {
        return null;
    }
}
