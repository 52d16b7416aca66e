package app.core;

/**
 * The event loop of each thread, made on first use.
 */
public final class ThreadEventLoop {
    public static final ThreadLocal<EventLoop> local = new ThreadLocal<>();

    public static EventLoop obtain() {
        EventLoop loop = local.get();
        if (loop == null) {
            loop = new EventLoop();
            local.set(loop);
        }
        return loop;
    }
}
