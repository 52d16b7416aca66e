package app.core;

/**
 * A callback step of a request. Kind 1 tells the callback that the request succeeded.
 */
public final class DispatcherTask implements IoTask {
    public final Dispatcher dispatcher;
    public final ReadRequest request;
    public final int kind;

    public DispatcherTask(Dispatcher dispatcher, ReadRequest request, int kind) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            request.callback.onSucceeded(request.request, request.responseInfo);
        }
    }
}
