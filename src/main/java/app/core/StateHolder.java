/*
 * Keeps a state in a MutableValue and an ObserverList in step with it. setState swaps the pending
 * value f under the lock a. It posts the runnable j to a main-thread handler only when the old
 * value was androidx.lifecycle.b.k. If f already held another value, the new one replaces it
 * without a second post. A NoOpListener state is then added to the observers, and a FailureState
 * removes its cause.
 */
package app.core;

import android.os.Looper;

public final class StateHolder {
     public static final NoOpListener NO_OP_LISTENER = new NoOpListener();
     public static final DefaultListener DEFAULT_LISTENER = new DefaultListener();
     public final MutableValue stateLiveData = new MutableValue();
     public final ObserverList observers = new ObserverList();

     {
          // The field initializers above run first, so both objects exist when every new holder
          // passes DEFAULT_LISTENER through setState.
          setState(DEFAULT_LISTENER);
     }

     public final void setState(ShareStorage shareState) {
          androidx.lifecycle.b liveData = stateLiveData;
          boolean postTask;
          // The check and the swap share one lock, so among racing callers only the one that sees
          // k posts.
          synchronized (liveData.a) {
               postTask = liveData.f == androidx.lifecycle.b.k;
               liveData.f = shareState;
          }
          if (postTask) {
               ArchExecutor controller = ArchExecutor.getInstance();
               PendingValueRunnable runnable = liveData.j;
               MainThreadExecutor executorSelector = controller.delegate;
               // The handler is created on first need, and it is checked again under the lock so
               // two threads cannot each build one.
               if (executorSelector.mainHandler == null) {
                    synchronized (executorSelector.lock) {
                         if (executorSelector.mainHandler == null) {
                              executorSelector.mainHandler = MainThreadExecutor.createAsyncHandler(Looper.getMainLooper());
                         }
                    }
               }
               executorSelector.mainHandler.post(runnable);
          }
          // The observer updates run after the post and outside the lock, for every state type
          // that matches.
          if (shareState instanceof NoOpListener) {
               observers.addListener((NoOpListener) shareState);
          } else if (shareState instanceof FailureState) {
               FailureState failure = (FailureState) shareState;
               observers.removeListener(failure.cause);
          }
     }
}
