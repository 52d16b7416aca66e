package app.core;

import androidx.core.util.Pools;

/**
 * What the list knows of an item's holder across a layout: flags telling which infos are set
 * (4 before the layout, 8 after it) and those infos. Records are reused through POOL.
 */
public final class ViewHolderInfo {
    public static final Pools.SimplePool<ViewHolderInfo> POOL = new Pools.SimplePool<>(20);

    public int flags;
    public ItemCallback preInfo;
    public ItemCallback postInfo;

    /** A record from the pool, or a new one when the pool is empty. */
    public static ViewHolderInfo obtain() {
        ViewHolderInfo info = POOL.acquire();
        return info == null ? new ViewHolderInfo() : info;
    }
}
