package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most maxItems entries; adding one more drops the least recently used.
 */
public final class ItemCache extends LinkedHashMap<Object, Object> {
    public final int maxItems;

    public ItemCache(int maxItems) {
        super(16, 0.75f, true);
        this.maxItems = maxItems;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > maxItems;
    }
}
