/*
 * Supplies the Context held by a ContextHolder and checks it with ToastUtils.checkNotNull on every
 * read; get returns the same value through the ValueProvider interface.
 */
package app.battery;

import android.content.Context;

public final class AppContextProvider implements ValueProvider {
    public final ContextHolder owner;

    public AppContextProvider(ContextHolder app2) {
        owner = app2;
    }

    public final Context getAppContext() {
        Context context = this.owner.context;
        ToastUtils.checkNotNull(context);
        return context;
    }

    @Override
    public final Object get() {
        Context context = this.owner.context;
        ToastUtils.checkNotNull(context);
        return context;
    }
}
