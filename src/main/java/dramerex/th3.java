package dramerex;

/**
 * A trace scope around one ad operation: it records the failure, builds the error result and is
 * closed when the operation ends.
 */
public final class th3 implements java.io.Closeable {
    public Throwable a;
    public boolean b;
    public boolean closed;

    /** Records the failure that ends the operation. */
    public void a(Throwable failure) {
        this.a = failure;
    }

    /** Marks that the operation saw a failure. */
    public void b(Throwable failure) {
        this.b = true;
    }

    /** Builds the error result from the recorded failure. */
    public cc2 e() {
        cc2 result = new cc2();
        if (a != null) {
            result.messages.add(String.valueOf(a.getMessage()));
        }
        return result;
    }

    @Override
    public void close() {
        closed = true;
    }
}
