/*
 * Shared factory that gives every thread it creates the name UpdateListenerExecutor and sets no
 * priority or daemon flag.
 */
package app.battery;

import java.util.concurrent.ThreadFactory;

public final class UpdateThreadFactory implements ThreadFactory {
    public static final UpdateThreadFactory INSTANCE = new UpdateThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "UpdateListenerExecutor");
    }
}
