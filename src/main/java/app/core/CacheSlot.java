/*
 * Mutable record pairing a value with flags, a type code and a timestamp.
 */
package app.core;

public final class CacheSlot {
   public int flags;
   public int type;
   public Object value;
   public long timestamp;
}
