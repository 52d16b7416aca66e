package app.battery;

import java.util.concurrent.CountDownLatch;

import app.core.FailureListener;
import app.core.SuccessListener;

/**
 * Waits for a task to end: it is both the success and the failure listener, and await() returns
 * once either has been called.
 */
public final class MarkerEditListener implements SuccessListener, FailureListener {
    public final int kind;
    public final CountDownLatch latch = new CountDownLatch(1);

    public MarkerEditListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        latch.countDown();
    }

    @Override
    public void onFailure(Exception exception) {
        latch.countDown();
    }

    public void await() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
