/*
 * A Sink that adds a timeout in one of two ways, chosen by variant. Variant 0 wraps another
 * TimeoutSink and brackets each write, flush and close with enter and exit on the AsyncTimeout. An
 * IOException becomes the timeout's exception when exit reports the deadline passed, and a call
 * that finishes late still throws one. Variant 1 writes Buffer segments straight to an
 * OutputStream and checks throwIfReached before each chunk. Every method passes checked exceptions
 * out unchanged through rethrow.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public final class TimeoutSink implements Sink {
    public final int variant;
    public final Object delegate;
    public final AsyncTimeout timeout;

    /**
     * The wrapped sink must be a TimeoutSink, since every variant 0 call casts delegate to it.
     */
    public TimeoutSink(AsyncTimeout timeout, TimeoutSink sink) {
        this.variant = 0;
        this.timeout = timeout;
        this.delegate = sink;
    }

    public TimeoutSink(OutputStream out, AsyncTimeout timeout) {
        this.variant = 1;
        this.delegate = out;
        this.timeout = timeout;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        try {
            switch (this.variant) {
                case 0:
                // Rejects a byteCount that is negative or larger than source.size before any byte
                // moves.
                CommonUtils.checkOffsetAndCount(source.size, 0L, byteCount);
                while (true) {
                    long toWrite = 0L;
                    if (byteCount <= 0L) {
                        return;
                    }
                    Segment segment = source.head;
                    while (true) {
                        // gather whole segments, up to 64 KiB, for one timed write
                        if (toWrite < 65536L) {
                            toWrite += (long)(segment.limit - segment.pos);
                            if (toWrite < byteCount) {
                                segment = segment.next;
                                continue;
                            } else {
                                toWrite = byteCount;
                            }
                        }
                        TimeoutSink sink = (TimeoutSink)this.delegate;
                        AsyncTimeout asyncTimeout = this.timeout;
                        // enter must come before the write and exit after it on every path, so the
                        // deadline covers exactly this one chunk.
                        asyncTimeout.enter();
                        try {
                            try {
                                // Java rejects a catch of a checked exception the try block cannot
                                // throw, and this unreachable throw keeps the IOException handler
                                // below valid.
                                if (false) {
                                    throw (IOException) null;
                                }
                                sink.write(source, toWrite);
                            }
                            catch (IOException e) {
                                throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                            }
                        }
                        catch (Throwable e) {
                            asyncTimeout.exit();
                            throw e;
                        }
                        // A write that succeeded but ran past the deadline still fails, with no
                        // cause attached.
                        if (asyncTimeout.exit()) {
                            throw asyncTimeout.newTimeoutException(null);
                        }
                        // After the break, the outer loop restarts from the buffer's new head with
                        // toWrite back at 0. It leaves only by return or a throw, so case 0 never
                        // falls into the default branch.
                        byteCount -= toWrite;
                        break;
                    }
                }

                    default:
                CommonUtils.checkOffsetAndCount(source.size, 0L, byteCount);
                while (byteCount > 0) {
                    // Checked before each chunk, so a write stops between segments once the
                    // deadline passes.
                    this.timeout.throwIfReached();
                    Segment segment = source.head;
                    // At most the rest of the head segment is written per pass. Example: pos 100,
                    // limit 8192 and byteCount 5000 write 5000 and leave pos at 5100.
                    int min = (int)Math.min(byteCount, (long)(segment.limit - segment.pos));
                    ((OutputStream)this.delegate).write(segment.data, segment.pos, min);
                    segment.pos += min;
                    long written = (long)min;
                    byteCount -= written;
                    source.size -= written;
                    // An emptied head segment is unlinked from the buffer and returned to the
                    // pool. A partly written one stays as the head.
                    if (segment.pos == segment.limit) {
                        source.head = segment.pop();
                        SegmentPool.recycle(segment);
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }

    }

    @Override
    public void flush() {
        try {
            switch (this.variant) {
                case 0:
                    TimeoutSink sink = (TimeoutSink)this.delegate;
                    AsyncTimeout asyncTimeout = this.timeout;
                    // Same bracket as in write: a late or failed flush becomes the timeout's
                    // exception.
                    asyncTimeout.enter();
                    try {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            sink.flush();
                        } catch (IOException e) {
                            throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        asyncTimeout.exit();
                        throw e;
                    }
                    if (asyncTimeout.exit()) {
                        throw asyncTimeout.newTimeoutException(null);
                    }
                    break;
                default:
                    ((OutputStream)this.delegate).flush();
                    break;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }

    }
    @Override
    public void close() {
        try {
            switch (this.variant) {
                case 0:
                    TimeoutSink sink = (TimeoutSink)this.delegate;
                    AsyncTimeout asyncTimeout = this.timeout;
                    // Same bracket as in write and flush, applied to close.
                    asyncTimeout.enter();
                    try {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            sink.close();
                        } catch (IOException e) {
                            throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        asyncTimeout.exit();
                        throw e;
                    }
                    if (asyncTimeout.exit()) {
                        throw asyncTimeout.newTimeoutException(null);
                    }
                    break;
                default:
                    ((OutputStream)this.delegate).close();
                    break;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public Timeout timeout() {
        switch (this.variant) {
            case 0:
                return this.timeout;
            default:
                return this.timeout;
        }
    }

    @Override
    public String toString() {
        switch (this.variant) {
            case 0:
                return "AsyncTimeout.sink(" + (TimeoutSink)this.delegate + ")";
            default:
                return "sink(" + (OutputStream)this.delegate + ")";
        }
    }

    /**
     * T is erased, so the cast does nothing at run time and t is thrown as it is. Checked
     * IOExceptions can therefore leave methods that declare none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
