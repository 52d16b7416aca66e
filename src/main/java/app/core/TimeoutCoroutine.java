package app.core;

public final class TimeoutCoroutine extends AbstractCoroutine implements Runnable {

    public final long timeoutMillis;

    public TimeoutCoroutine(long timeMillis, CoroutineImpl uCont) {
        super(uCont, uCont.getContext());
        this.timeoutMillis = timeMillis;
    }

    @Override
    public String nameString() {
        return super.nameString() + "(timeMillis=" + this.timeoutMillis + ")";
    }

    /**
     * Cancels the delegate's timeout, then fails this coroutine with a WaitTimeoutException that
     * names the duration.
     */
    @Override
    public void run() {
        BatteryIds.cancelTimeout(this.delegate);
        String tmp = "Timed out waiting for "+this.timeoutMillis+" ms";
        completeExceptionally(new WaitTimeoutException(tmp, this));
    }
}
