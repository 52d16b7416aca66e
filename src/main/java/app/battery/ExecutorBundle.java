/*
 * Immutable bundle that groups an executor with a dispatcher, a request handler, an event listener
 * and a channel builder, so they travel as one object; the constructor assigns each field once.
 */
package app.battery;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class ExecutorBundle implements ExecutorAware {
    public final DispatchHelper dispatcher;
    public final RequestHandler handler;
    public final EventListener listener;
    public final Executor executor;
    public final ChannelBuilder channel;

    /**
     * The logger is named after LogSource, so its records go to that logger.
     */
    public static final Logger LOGGER = Logger.getLogger(LogSource.class.getName());

    public ExecutorBundle(
        Executor executor,
        DispatchHelper dispatcher,
        RequestHandler handler,
        EventListener listener,
        ChannelBuilder channel) {
        
        this.channel = channel;
        this.dispatcher = dispatcher;
        this.executor = executor;
        this.handler = handler;
        this.listener = listener;
    }
}
