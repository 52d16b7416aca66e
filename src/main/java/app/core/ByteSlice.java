/*
 * Views a sub-range of a byte array. Indexes are relative to offset. The constructor passes the
 * range from..from+length to ArrayBytes.checkRange against the array's length.
 */
package app.core;

public final class ByteSlice extends ArrayBytes {
	public final int length;
	public final int offset;

	public ByteSlice(byte[] original, int from, int length) {
		super(original);
		ArrayBytes.checkRange(from, from + length, original.length);
		this.offset = from;
		this.length = length;
	}

	@Override
	public final byte byteAt(int index) {
		// One test covers both bounds, because index < 0 or index >= length makes the OR negative;
		// e.g. length 4 and index 4 give 4 - 5 = -1.
		if ((length - (index + 1) | index) < 0) {
			if (index < 0) {
				throw new ArrayIndexOutOfBoundsException(StringUtils.withValue(index, "Index < 0: "));
			}
			throw new ArrayIndexOutOfBoundsException(StringUtils.withValues(index, length, "Index > length: ", ", "));
		}
		return this.bytes[this.offset + index];
	}

	@Override
	public final int getOffset() {
		return this.offset;
	}

	@Override
	public final byte unsafeByteAt(int index) {
		return this.bytes[this.offset + index];
	}

	@Override
	public final int size() {
		return this.length;
	}
}
