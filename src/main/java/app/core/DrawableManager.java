package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * The shared drawable loader (one per process); callers lock it while they load.
 */
public final class DrawableManager {
    private static DrawableManager instance;
    public final ResourceManager resourceManager = new ResourceManager();

    public static synchronized DrawableManager get() {
        if (instance == null) {
            instance = new DrawableManager();
        }
        return instance;
    }

    /** Loads drawables, vector and animated ones included, on every API level. */
    public static final class ResourceManager {
        /** Without failIfNotKnown a missing drawable gives null instead of an exception. */
        public Drawable getDrawable(Context context, int resId, boolean failIfNotKnown) {
            try {
                return AppCompatResources.getDrawable(context, resId);
            } catch (RuntimeException e) {
                if (failIfNotKnown) {
                    throw e;
                }
                return null;
            }
        }
    }
}
