/*
 * Reads an HTTP chunked body from a connection's source, handing out only chunk data. read parses
 * a size line whenever the current chunk is used up, stops at the zero-size chunk after reading
 * trailers and passing them to the cookie jar, and releases the exchange at the end of the body or
 * on a truncated stream. close tries to drain what is left so the connection can be reused, and
 * otherwise bars it from new exchanges.
 */
package app.core;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

public final class ChunkedSource extends BufferedSourceWrapper {
    /**
     * Bytes left in the current chunk; -1 means no size line has been read yet, 0 means the chunk
     * is done and its line ending must be skipped first.
     */
    public long bytesRemaining;
    /**
     * Turns false once the zero-size last chunk is seen; from then on read returns -1.
     */
    public boolean hasMoreChunks;
    public final UrlSpec headers;
    public final Connection connection2;

    public ChunkedSource(Connection connection, UrlSpec headers) {
        super(connection);
        if (headers == null) {
            throw new NullPointerException();
        }

        this.connection2 = connection;
        this.headers = headers;
        this.bytesRemaining = -1L;
        this.hasMoreChunks = true;
    }

    @Override
    public final long read(Buffer2 sink, long byteCount) {
        try {

            BufferSource source = this.connection2.source;
            if (this.closed) {
                ErrorReporter.fail("closed");
                return 0L;
            }

            if (!this.hasMoreChunks) {
                return -1L;
            }

            if (this.bytesRemaining == 0L || this.bytesRemaining == -1L) {
                // Only a finished chunk, not the very first read, is followed by a line ending
                // that must be consumed before the next size line.
                if (this.bytesRemaining != -1L) {
                    source.readLine();
                }

                try {
                    this.bytesRemaining = source.readLong();
                    String header = StringOps.trim(source.readLine()).toString();
                    // Accepted forms are a non-negative size alone or followed by extensions
                    // starting with a semicolon; a size 5 followed by the text x fails here.
                    if (this.bytesRemaining < 0L || header.length() > 0 && !StringChecks.startsWith(header, ";", false)) {
                        throw new ProtocolException("expected chunk size and optional extensions but was \"" + this.bytesRemaining + header + "\"");
                    }
                } catch (NumberFormatException e) {
                    throw new ProtocolException(e.getMessage());
                }


                // A zero size marks the last chunk: trailers follow, are read as headers and
                // passed with the stored UrlSpec to the cookie jar, then the exchange is released.
                if (this.bytesRemaining == 0L) {
                    this.hasMoreChunks = false;
                    Connection httpConnection = this.connection2;
                    httpConnection.trailers = httpConnection.headersReader.readHeaders();
                    HttpClient httpClient = httpConnection.client;
                    httpClient.getClass();
                    UninitializedMarker cookieHandler = httpClient.cookieJar;
                    HeaderList trailers = httpConnection.trailers;
                    trailers.getClass();
                    HeaderSync.receiveHeaders(cookieHandler, headers, trailers);
                    release();
                }


                if (!this.hasMoreChunks) {
                    return -1L;
                }
            }

            // Reads at most the requested count, capped at 8192 bytes, and never past the end of
            // the current chunk, so the next size line is not consumed as data.
            long bytesRead = super.read(sink, Math.min(byteCount, Math.min(8192L, this.bytesRemaining)));
            // End of stream inside a chunk means the body was cut short; the connection takes no
            // new exchanges and is released before the exception is thrown.
            if (bytesRead == -1L) {
                this.connection2.realConnection.noNewExchanges();
                ProtocolException exception = new ProtocolException("unexpected end of stream");
                this.release();
                throw exception;
            }

            this.bytesRemaining -= bytesRead;
            return bytesRead;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        // Only an unfinished body needs draining; after the last chunk the exchange was already
        // released by read.
        if (this.hasMoreChunks) {
            byte[] emptyBytes = RequestParams.EMPTY_BYTES;
            TimeUnit.MILLISECONDS.getClass();

            boolean discarded = false;
            try {
                if (false) {
                    throw (IOException) null;
                }
                discarded = RequestParams.discard(this, 100);
            } catch (IOException e) {
            }

            // Unread chunk bytes would be taken as the start of the next response, so when
            // draining fails the connection takes no more exchanges and is released.
            if (!discarded) {
                this.connection2.realConnection.noNewExchanges();
                this.release();
            }
        }
        // Set on every path, so a second close returns at once.
        this.closed = true;
    }
}
