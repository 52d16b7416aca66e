/*
 * IllegalStateException tagged with an integer kind and, from the three-argument constructor, a
 * wrapped exception. getCause returns wrapped for every kind, so an instance built with only a
 * kind and a message reports no cause.
 */
package app.core;

public final class WrappedStateException extends IllegalStateException {
    public final int kind;
    public Exception wrapped;

    public WrappedStateException(int i, String str) {
        super(str);
        this.kind = i;
    }

    public WrappedStateException(String str, Exception exc, int i) {
        super(str);
        this.kind = i;
        this.wrapped = exc;
    }

    @Override
    public final Throwable getCause() {
        switch (this.kind) {
            case 0:
                return this.wrapped;
            case 1:
                break;
        }
        return this.wrapped;
    }
}
