/*
 * Defines one shared empty scope whose close shuts Dispatcher.DEFAULT. At class load, EMPTY is
 * wrapped in an EmptyProcess, stored as executorFactory and attached to a ThreadInfo with ids of
 * -1; ThreadCounter.count is then incremented.
 */
package app.core;

public final class EmptyContextScope implements AutoCloseable {
     public final Dispatcher dispatcher;
     public volatile boolean closed;
     public final Object lock;
     /**
      * Declared above the static block, so EMPTY is already built when EmptyProcess wraps it.
      */
     public static final EmptyContextScope EMPTY = new EmptyContextScope();
     public static ScopeProcess executorFactory;
     public static final ThreadInfo emptyThreadInfo;

     public EmptyContextScope() {
          Dispatcher dispatcher = Dispatcher.DEFAULT;
          this.dispatcher = dispatcher;
          this.lock = new Object();
     }

     @Override
     public final void close() {
          // Every scope made by this constructor holds Dispatcher.DEFAULT, so closing any of them
          // closes that same dispatcher.
          this.dispatcher.close();
     }

     static {
          EmptyProcess emptyProcess = new EmptyProcess(EMPTY);
          executorFactory = emptyProcess;
          emptyThreadInfo = new ThreadInfo(-1L, -1L, "Empty Thread", emptyProcess);
          ThreadCounter.count.incrementAndGet();
          emptyProcess.state.getClass();
     }
}
