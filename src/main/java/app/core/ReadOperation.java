package app.core;

import android.net.http.HttpException;
import android.util.Log;

import java.net.HttpURLConnection;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads a response body from its channel (of the request's connection): steps run on the network executor, results go to the
 * request's callback through the dispatcher. status is the request state (5 reading, 6 failed, 7 done).
 */
public final class ReadOperation {
    public final Executor executor;
    public final Dispatcher dispatcher;
    public final ReadRequest request;
    public final AtomicInteger status = new AtomicInteger(5);
    public HttpURLConnection connection;
    public ReadableByteChannel channel;
    public int readCount;

    public ReadOperation(Executor executor, Dispatcher dispatcher, ReadRequest request, ReadableByteChannel channel) {
        this.executor = executor;
        this.dispatcher = dispatcher;
        this.request = request;
        this.channel = channel;
    }

    public void schedule(final IoTask task, final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    Log.e("3c.net", "Step " + name + " failed", e);
                    // As at the end of stream, only the swap from 5 reports the outcome, here as a failure.
                    if (status.compareAndSet(5, 6)) {
                        schedule(new DisconnectTask(ReadOperation.this, 2), "fireDisconnect");
                        dispatcher.postFinal(() -> request.callback.onFailed(request.request, request.responseInfo, new HttpException("Step " + name + " failed", e)), "onFailed");
                    }
                }
            }
        });
    }
}
