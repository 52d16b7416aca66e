/*
 * Runs queued completion listeners for a task one at a time, in insertion order. enqueue creates
 * the queue lazily and drainQueue empties it.
 */
package app.battery;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ListenerQueue<ResultT> {
    public final Object lock = new Object();
    public Queue<Listener<ResultT>> queue;
    public boolean running;

    public final void drainQueue(Task<ResultT> task) {
        synchronized (this.lock) {
            // Only one caller drains at a time. A concurrent caller returns at once, and its
            // listeners are picked up by the loop that is already running.
            if (this.queue == null || this.running) {
                return;
            }
            this.running = true;
        }
        while (true) {
            Listener<ResultT> listener;
            synchronized (this.lock) {
                listener = this.queue.poll();
                if (listener == null) {
                    this.running = false;
                    return;
                }
            }
            // The listener runs outside the lock, so it may call enqueue without blocking, and the
            // new entry is polled on the next pass.
            listener.onComplete(task);
        }
    }

    public final void enqueue(Listener<ResultT> listener) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque<>();
            }
            this.queue.add(listener);
        }
    }
}
