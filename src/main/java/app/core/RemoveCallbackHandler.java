/*
 * Callback that ignores its argument when invoked, removes the stored task from the owner's view,
 * and returns the shared empty result.
 */
package app.core;

public final class RemoveCallbackHandler implements Callback {
    public final CallbackOwner owner;
    public final RemoveTask callback;

    public RemoveCallbackHandler(CallbackOwner owner, RemoveTask callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object error) {
        this.owner.view.removeCallbacks(this.callback);
        return EmptyResult.INSTANCE;
    }
}
