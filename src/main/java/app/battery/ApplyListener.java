/*
 * Callback that holds a context, the names, a key and a value. Whenever the boolean changes, it
 * passes all of them, with the new state, to its owner's PermissionUtil.apply.
 */
package app.battery;

import android.content.Context;

public final class ApplyListener implements BooleanCallback {
    public final Context context;
    public final String[] names;
    public final PermissionUtil owner;
    public final String key;
    public final String value;

    public ApplyListener(PermissionUtil owner, Context context, String[] names, String key, String value) {
        this.owner = owner;
        this.context = context;
        this.names = names;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onChanged(boolean selected) {
        this.owner.apply(this.context, this.names, this.key, this.value, selected);
    }
}
