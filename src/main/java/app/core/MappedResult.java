package app.core;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executor;

// SKELETON
public interface MappedResult {
    void addListener(Runnable listener, Executor executor);
    boolean cancel(boolean interrupt);
    Object get() throws InterruptedException;
    Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, TimeoutException;
    boolean isCancelled();
    boolean isDone();
}
