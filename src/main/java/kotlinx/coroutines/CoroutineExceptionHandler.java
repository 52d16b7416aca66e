package kotlinx.coroutines;

// SKELETON
public class CoroutineExceptionHandler {
    public void handleException(ContextElement p0, Object p1) {
    }
}
