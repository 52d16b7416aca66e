/*
 * Passes a WrappedMessage to WrapperBase and adds no behaviour of its own.
 */
package app.core;

public final class ProtoMessageWrapper2 extends WrapperBase {
    public ProtoMessageWrapper2(WrappedMessage message) {
        super(message);
    }
}
