package app.core;

import java.net.HttpURLConnection;

/**
 * A network step of a read operation. Kind 2 drops the request's connection once the body is
 * read.
 */
public final class DisconnectTask implements IoTask {
    public final ReadOperation operation;
    public final int kind;

    public DisconnectTask(ReadOperation operation, int kind) {
        this.operation = operation;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            HttpURLConnection connection = operation.connection;
            if (connection != null) {
                connection.disconnect();
                operation.connection = null;
            }
        }
    }
}
