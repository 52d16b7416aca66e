/*
 * Presents one slot of an ItemList's parallel key and value arrays as a Map.Entry. The entry
 * stores the list's modCount when it is created. getKey, getValue and setValue compare the current
 * modCount with that value first, so any change counted after the entry was handed out makes them
 * throw ConcurrentModificationException. Because hashCode, equals and toString read through getKey
 * and getValue, they fail the same way. Writes go straight into the list's values array, so the
 * list sees them immediately.
 */
package app.core;

import java.util.ConcurrentModificationException;
import java.util.Map;

public final class HashEntry implements Map.Entry, MutableEntryMarker {
    public final ItemList map;
    public final int index;
    public final int expectedModCount;

    public HashEntry(ItemList map, int index) {
        this.map = map;
        this.index = index;
        this.expectedModCount = map.modCount;
    }

    public final void checkForComodification() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException(
                    "The backing map has been modified after this entry was obtained.");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Any Map.Entry can match, not only HashEntry, because key and value are compared
        // null-tolerantly, which keeps equals consistent with hashCode.
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            return WidgetHelper.equalsNullSafe(entry.getKey(), this.getKey()) && WidgetHelper.equalsNullSafe(entry.getValue(), this.getValue());
        } else {
            return false;
        }
    }

    @Override
    public final Object getKey() {
        this.checkForComodification();
        return this.map.keysArray[this.index];
    }

    @Override
    public final Object getValue() {
        this.checkForComodification();
        Object[] objectArray = this.map.valuesArray;
        return objectArray[this.index];
    }

    @Override
    public final int hashCode() {
        int n = 0;
        Object object = this.getKey();
        int n2 = object != null ? object.hashCode() : 0;
        Object object2 = this.getValue();
        if (object2 != null) {
            n = object2.hashCode();
        }
        // XOR of the key and value hashes, with null counting as 0, as Map.Entry specifies; e.g. a
        // key hashing to 5 with a null value gives 5.
        return n2 ^ n;
    }

    @Override
    public final Object setValue(Object object) {
        this.checkForComodification();
        ItemList itemList = this.map;
        // Mutability is checked before any array is created or written.
        itemList.checkIsMutable();
        Object[] objectArray = itemList.valuesArray;
        if (objectArray == null) {
            // Values array is created lazily, sized like the keys
            Object[] objectArray2 = itemList.keysArray;
            if (objectArray2.length < 0) {
                ErrorReporter.illegalArgument("capacity must be non-negative.");
                return null;
            }
            // The new values array takes the keys array's length, so every key index has a value
            // slot.
            objectArray = new Object[objectArray2.length];
            itemList.valuesArray = objectArray;
        }
        // Returns the previous value at this index, which is null when the array was just created.
        int n = this.index;
        Object object2 = objectArray[n];
        objectArray[n] = object;
        return object2;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getKey());
        sb.append("=");
        sb.append(this.getValue());
        return sb.toString();
    }
}
