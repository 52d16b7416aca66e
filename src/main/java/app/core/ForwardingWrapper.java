/*
 * Passes its parsed ForwardingConfig unchanged to WrapperBase and adds nothing of its own.
 */
package app.core;

public final class ForwardingWrapper extends WrapperBase {
    public ForwardingWrapper(ForwardingConfig parsed) {
        super(parsed);
    }
}
