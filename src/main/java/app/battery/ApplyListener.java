package app.battery;

import android.content.Context;

/**
 * Holds the arguments for PermissionUtil.apply until the user's choice is known.
 */
public final class ApplyListener implements BooleanCallback {
    public final Context context;
    public final String[] names;
    public final PermissionUtil owner;
    public final String key;
    public final String value;

    public ApplyListener(PermissionUtil owner2, Context context2, String[] names2, String key2, String value2) {
        this.owner = owner2;
        this.context = context2;
        this.names = names2;
        this.key = key2;
        this.value = value2;
    }

    @Override
    public final void onChanged(boolean selected) {
        // Passes the stored arguments together with the selection.
        this.owner.apply(this.context, this.names, this.key, this.value, selected);
    }
}
