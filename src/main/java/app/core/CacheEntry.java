package app.core;

/**
 * A cached entry: the community comparison of a model (key, number of reporting devices, devices
 * still needed, health range, statistics by name, original capacity), or a value stored with its
 * timestamp under an algorithm.
 */
public class CacheEntry {
    public Object key;
    public int samples;
    public Object needed;
    public Object range;
    public Object stats;
    public int original;
    public int timestamp;
    public int value;

    public CacheEntry() {
    }

    public CacheEntry(int timestamp, int value, AlgorithmId key) {
        this.timestamp = timestamp;
        this.value = value;
        this.key = key;
    }
}
