/*
 * Immutable element set that keeps its elements in order in table and in a separate open-addressed
 * hashTable for membership tests, with its hash code fixed at construction. Size, iteration and
 * copying use table, while contains probes hashTable; EMPTY uses one shared empty array for both.
 */
package app.core;

public final class ImmutableCompactMap extends ImmutableBase {
    public static final ImmutableCompactMap EMPTY;
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public final transient int hash;
    public final transient Object[] hashTable;
    public final transient int mask;
    public final transient int size;
    public final transient Object[] table;

    public ImmutableCompactMap(int hash, int mask, int size, Object[] table, Object[] hashTable) {
        super();
        this.table = table;
        this.hash = hash;
        this.hashTable = hashTable;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public int copyIntoArray(Object[] dst) {
        int length = this.size;
        // dst must hold at least size slots; only the first size entries of table are copied.
        System.arraycopy(this.table, 0, dst, 0, length);
        return length;
    }

    @Override
    public Object[] getArray() {
        // Returns the backing table itself, not a copy.
        return this.table;
    }

    @Override
    public boolean contains(Object object) {
        // An empty hashTable, as in EMPTY, returns before any probe, so mask 0 never indexes an
        // empty array.
        if (object == null || this.hashTable.length == 0) {
            return false;
        }

        // Open addressing: probe linearly until a match or an empty slot
        int hash = BatteryIds.hash(object);
        // The loop ends only at a match or a null slot, so hashTable must keep at least one null;
        // mask keeps each probe in range, so mask 7 turns start 13 into slot 5, then 6, 7 and
        // wraps to 0.
        while (true) {
            hash &= this.mask;
            Object candidate = this.hashTable[hash];
            if (candidate == null) {
                break;
            }
            if (candidate.equals(object)) {
                return true;
            }
            hash += 1;
        }
        return false;
    }

    @Override
    public int getEntryCount() {
        return this.size;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public int getReserved() {
        return 0;
    }

    @Override
    public AbstractListBase listIterator2() {
        return this.asList().listIterator(0);
    }

    @Override
    public ImmutableEntryMap asMapEntries() {
        return ImmutableEntryMap.create(this.size, this.table);
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public boolean isCompact() {
        return false;
    }

    static {
        EMPTY = new ImmutableCompactMap(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);
    }

}
