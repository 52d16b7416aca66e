/*
 * View over a range of another immutable list that shares its backing array and maps each index by
 * adding offset, without copying.
 */
package app.core;

public final class ImmutableSubList extends ImmutableListBase {
    public final transient int length;
    public final transient int offset;
    public final ImmutableListBase original;

    public ImmutableSubList(ImmutableListBase original, int fromIndex, int toIndex) {
        this.original = original;
        this.offset = fromIndex;
        this.length = toIndex;
    }

    @Override
    public int getEndIndex() {
        return this.original.getStartIndex() + this.offset + this.length;
    }

    @Override
    public int getStartIndex() {
        return this.original.getStartIndex() + this.offset;
    }

    @Override
    public Object get(int index) {
        // Indexes are checked against this view's length before being shifted, so with offset 2
        // index 0 reads the original's index 2.
        ListHelper.checkIndex(index, this.length);
        return this.original.get((this.offset + index));
    }

    @Override
    public boolean isPartial() {
        return true;
    }

    @Override
    public Object[] getInternalArray() {
        return this.original.getInternalArray();
    }

    @Override
    public ImmutableListBase subList(int fromIndex, int toIndex) {
        ListHelper.checkRange(fromIndex, toIndex, this.length);
        // Nested sublists are taken from the original list with offsets added, so offset 2 and
        // subList(1, 3) become original.subList(3, 5) rather than a view of a view.
        return this.original.subList(this.offset + fromIndex, this.offset + toIndex);
    }

    @Override
    public int size() {
        return this.length;
    }
}
