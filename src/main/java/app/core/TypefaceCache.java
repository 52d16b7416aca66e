package app.core;

import android.util.LruCache;

/**
 * The recently loaded typefaces, by resource key.
 */
public final class TypefaceCache extends LruCache<Object, Object> {
    public TypefaceCache(int maxSize) {
        super(maxSize);
    }
}
