/*
 * Counts hits and misses over a map kept within a maximum entry count, trimming entries from the
 * front of the map's iteration order after each put. The int constructor builds the map holder and
 * lock that get2, put2 and toString cast to and synchronize on. The CacheConfig constructor
 * instead copies size, maxSize and hitCount from the config and stores the config itself as map. A
 * static helper, unrelated to the cache state, unpacks 12-bit values from a byte array.
 */
package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LruCache2 {
    public final Object map;
    public final Object lock;
    public final int maxSize;
    /**
     * Records which constructor ran: 0 for the int constructor, 1 for the CacheConfig one;
     * toString branches on it.
     */
    public final int kind;
    public int hitCount;
    public int missCount;
    public int size;

    /**
     * A maxSize of zero or less is reported and then rejected by throwing, so no instance exists
     * with a non-positive limit.
     */
    public LruCache2(int i) {
        super();
        kind = 0;
        this.maxSize = i;
        if (i <= 0) {
            ErrorReporter.report("maxSize <= 0");
            throw null;
        } else {
            this.map = new LinkedMapHolder(15);
            this.lock = new CacheLock(20);
        }
    }

    /**
     * Only counters and the holder are taken from the config, while missCount is forced to 3. The
     * map field then holds a CacheConfig, not a LinkedMapHolder.
     */
    public LruCache2(CacheConfig cacheConfig) {
        super();
        kind = 1;
        this.map = cacheConfig;
        this.maxSize = cacheConfig.maxSize;
        this.size = cacheConfig.size;
        this.hitCount = cacheConfig.hitCount;
        EmojiMetadataHolder cacheLock = (EmojiMetadataHolder) cacheConfig.holder;
        this.lock = cacheLock;
        cacheLock.getClass();
        this.missCount = 3;
    }

    // Returns the number of coefficients parsed.
    public static int parseCoefficients(PolyBuffer ps, int offset, int n, byte[] bytes, int nBytes) {
        int coeffIndex = 0;    // Index of next coefficient to be parsed
        int byteIndex = 0;    // Index of next byte to be parsed
        int d1, d2;

        // Each 3 bytes yield two 12-bit candidates, and only values below 3329 are stored, so
        // fewer than n may be written. Example: bytes 0x01,0x23,0x45 give d1 = 0x2301 & 0xfff =
        // 769 and d2 = 0x2 | 0x450 = 1106, and both are kept.
        while (coeffIndex < n && byteIndex + 3 <= nBytes) {
            d1 = ((bytes[byteIndex] & 0xff) >> 0 | (bytes[byteIndex + 1] & 0xff) << 8) & 0xfff;
            d2 = ((bytes[byteIndex + 1] & 0xff) >> 4 | (bytes[byteIndex + 2] & 0xff) << 4) & 0xfff;
            byteIndex += 3;

            if (d1 < 3329)
                ((short[]) ps.coefficients)[offset + coeffIndex++] = (short) d1;
            // The second value is checked against n again so an odd n never writes one coefficient
            // past the requested count.
            if (coeffIndex < n && d2 < 3329)
                ((short[]) ps.coefficients)[offset + coeffIndex++] = (short) d2;
        }

        return coeffIndex;
    }

    /**
     * Looks up under the lock and counts a miss for a null result, so a key mapped to null reads
     * the same as an absent key.
     */
    public Object get2(Object obj) {
        Object value;
        synchronized ((CacheLock) this.lock) {
            LinkedMapHolder holder = (LinkedMapHolder) this.map;
            holder.getClass();
            value = ((LinkedHashMap) holder.map).get(obj);
            if (value == null) {
                this.missCount++;
                return null;
            }
            this.hitCount++;
        }
        return value;
    }

    public Object put2(final Object key, final Object value) {
        Object old;

        int minSize = maxSize;
        synchronized(lock) {
            // size is raised before the put and lowered again when put returns a previous value,
            // so a replaced key leaves the count unchanged.
            size++;
            old = ((LinkedHashMap) ((LinkedMapHolder) map).map).put(key, value);
            if (old != null) {
                size--;
            }
        }
        // Each pass takes the lock afresh and removes one entry until size is at most maxSize.
        // Example: maxSize 2 and three distinct keys leave size 3, so one pass removes the first
        // entry and returns.
        while (true) {
            Map.Entry toRemove;
            synchronized(lock) {
                LinkedHashMap entries = (LinkedHashMap) ((LinkedMapHolder) map).map;
                // A negative size, or a nonzero size over an empty map, means the counter and map
                // disagree, so this fails instead of looping.
                if (size < 0 || (entries.isEmpty() && size != 0)) {
                    throw new IllegalStateException("LruCache.sizeOf() is reporting inconsistent results!");
                }
                // trim the eldest entries until the size fits
                if (size <= minSize || entries.isEmpty()) {
                    return old;
                }
                Set entrySet = entries.entrySet();
                Iterable iterable = entrySet;
                Object first = null;
                // The first entry in the map's iteration order is the one evicted; both branches
                // just fetch that element.
                if (iterable instanceof List) {
                    List list = (List) iterable;
                    if (!list.isEmpty()) {
                        first = list.get(0);
                    }
                } else {
                    Iterator iterator = iterable.iterator();
                    if (iterator.hasNext()) {
                        first = iterator.next();
                    }
                }
                toRemove = (Map.Entry) first;
                if (toRemove == null) {
                    return old;
                }
                entries.remove(toRemove.getKey());
                size--;
            }
        }
    }

    @Override
    public String toString() {
        if (this.kind != 1) {
            StringBuilder m;
            synchronized ((CacheLock) this.lock) {
                // hitRate uses integer division over all lookups. Example: 3 hits and 1 miss give
                // 300 / 4 = 75. A cache with no lookups reports 0 instead of dividing by zero.
                int hits = this.hitCount + this.missCount;
                m = new StringBuilder();
                m.append("LruCache[maxSize=")
                        .append(this.maxSize)
                        .append(",hits=")
                        .append(this.hitCount)
                        .append(",misses=")
                        .append(this.missCount)
                        .append(",hitRate=")
                        .append(hits != 0 ? (this.hitCount * 100) / hits : 0)
                        .append("%]");
            }
            return m.toString();
        } else {
            return super.toString();
        }
    }
}
