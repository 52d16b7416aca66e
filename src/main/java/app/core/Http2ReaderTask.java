/*
 * Runs the read loop for an HTTP/2 connection. The first readFrame call, with true, must succeed,
 * or the loop fails as a missing settings preface. Frames are then read until readFrame returns
 * false. In every case the finally block closes the connection with the chosen error codes and any
 * IOException, then passes the reader to HexUtil.c.
 */
package app.core;

import java.io.IOException;

public final class Http2ReaderTask implements ZeroArgLambda {
    public final mj0 connection;
    public final pj0 reader;

    public Http2ReaderTask(mj0 http2Connection, pj0 http2Reader) {
        this.connection = http2Connection;
        this.reader = http2Reader;
    }

    // Reads frames until the stream ends, then closes the connection with the resulting error codes.
    @Override
    public final Object invoke() {
        mj0 httpConnection = connection;
        pj0 httpReader = reader;
        // INTERNAL_ERROR stays only if something other than an IOException escapes the try; the
        // finally block still closes with it.
        n70 connectionErrorCode = n70.INTERNAL_ERROR;
        n70 streamErrorCode = n70.INTERNAL_ERROR;
        IOException iOException = null;
        try {
            if (!httpReader.readFrame(true, this)) throw new IOException("Required SETTINGS preface not received");
            while (httpReader.readFrame(false, this)) {
            }
            // A clean end of input closes the connection with NO_ERROR and uses CANCEL as the
            // stream code.
            connectionErrorCode = n70.NO_ERROR;
            streamErrorCode = n70.CANCEL;
        } catch (IOException iOException2) {
            iOException = iOException2;
            connectionErrorCode = n70.PROTOCOL_ERROR;
            streamErrorCode = n70.PROTOCOL_ERROR;
        } finally {
            httpConnection.close(connectionErrorCode, streamErrorCode, iOException);
            HexUtil.c(httpReader);
        }
        return e12.a;
    }
}
