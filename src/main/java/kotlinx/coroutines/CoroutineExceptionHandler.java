package kotlinx.coroutines;
import app.core.ContextElement;

// SKELETON
public class CoroutineExceptionHandler {
    public void handleException(ContextElement p0, Object p1) {
    }
}
