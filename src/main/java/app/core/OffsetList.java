/*
 * Read-only view of a range of another ImmutableList2: index i maps to base index i + offset, and
 * size bounds every access. Sublists come from the base with shifted bounds, and the backing array
 * range starts at the base's start plus offset and ends size elements later.
 */
package app.core;

public final class OffsetList extends ImmutableList2 {
    public final transient int offset;
    public final transient int size;
    public final ImmutableList2 base;

    @Override
    public final int size() {
        return size;
    }

    public OffsetList(ImmutableList2 base, int offset, int length) {
        super(1);
        this.base = base;
        this.offset = offset;
        this.size = length;
    }

    @Override
    public final Object get(int index) {
        RequestSigner.checkElementIndex(index, size);
        return base.get(index + offset);
    }

    @Override
    public final ImmutableList2 subList(int fromIndex, int toIndex) {
        RequestSigner.checkPositionIndexes(fromIndex, toIndex, size);
        // With offset 3, subList(1, 4) returns base.subList(4, 7).
        return base.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final Object[] internalArray() {
        return base.internalArray();
    }

    @Override
    public final int internalArrayStart() {
        return this.base.internalArrayStart() + offset;
    }

    @Override
    public final int internalArrayEnd() {
        return this.base.internalArrayStart() + offset + size;
    }
}
