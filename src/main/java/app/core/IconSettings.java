package app.core;

import android.content.Context;

/**
 * What activity icons are loaded with: the context of the icon cache, the icon version (3 and
 * above are badged) and the screen density.
 */
public final class IconSettings {
    public final Context context;
    public final int version;
    public final float density;

    public IconSettings(Context context, int version, float density) {
        this.context = context;
        this.version = version;
        this.density = density;
    }
}
