/*
 * A function reference that processes a select result. It returns the third argument unchanged
 * unless that argument is ChannelConstants.CLOSED, in which case it throws the channel's close
 * exception. Throwables escape unwrapped, and one INSTANCE is shared.
 */
package app.core;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class ResultSelectFunction extends FunctionRef implements TriFunction {
    public static final ResultSelectFunction INSTANCE = new ResultSelectFunction(3, ChannelImpl.class, "processResultSelectReceive", "processResultSelectReceive(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", 0);

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        try {
            ChannelImpl channel = (ChannelImpl) obj;
            AtomicLongFieldUpdater counterUpdater = ChannelImpl.counterUpdater;
            channel.getClass();
            if (obj3 == ChannelConstants.CLOSED) {
                // The close exception is thrown instead of the CLOSED marker being returned.
                throw channel.getCloseException();
            }
            return obj3;
        } catch (Throwable thrown) {
            // Rethrown as it is, so checked throwables are not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public ResultSelectFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
