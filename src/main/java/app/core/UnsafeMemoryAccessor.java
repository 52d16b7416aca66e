/*
 * Reads and writes primitives at raw offsets within an object through sun.misc.Unsafe. Doubles and
 * floats are stored as their long and int bit patterns. Booleans and bytes go through
 * UnsafeHelper's big- or little-endian variants, selected by UnsafeHelper.bigEndian.
 */
package app.core;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends RawMemoryAccess {

    @Override
    public double getDouble(long j, Object obj) {
        // Getters take the offset first and the object second, the reverse of Unsafe's own
        // object-then-offset order.
        return Double.longBitsToDouble(unsafe.getLong(obj, j));
    }

    @Override
    public float getFloat(long j, Object obj) {
        return Float.intBitsToFloat(unsafe.getInt(obj, j));
    }

    @Override
    public void putBoolean(Object obj, long j, boolean z) {
        // A boolean is stored as the byte 1 for true and 0 for false.
        if (UnsafeHelper.bigEndian) {
            UnsafeHelper.putByteBigEndian(obj, j, z ? (byte) 1 : (byte) 0);
        } else {
            UnsafeHelper.putByteLittleEndian(obj, j, z ? (byte) 1 : (byte) 0);
        }
    }

    @Override
    public void putByte(Object obj, long j, byte b) {
        if (UnsafeHelper.bigEndian) {
            UnsafeHelper.putByteBigEndian(obj, j, b);
        } else {
            UnsafeHelper.putByteLittleEndian(obj, j, b);
        }
    }

    @Override
    public void putDouble(Object obj, long j, double d) {
        unsafe.putLong(obj, j, Double.doubleToLongBits(d));
    }

    @Override
    public void putFloat(Object obj, long j, float f) {
        unsafe.putInt(obj, j, Float.floatToIntBits(f));
    }

    @Override
    public boolean getBoolean(long j, Object obj) {
        return UnsafeHelper.bigEndian ? UnsafeHelper.getBooleanBigEndian(j, obj) : UnsafeHelper.getBooleanLittleEndian(j, obj);
    }

    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }
}
