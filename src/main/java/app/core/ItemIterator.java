/*
 * Iterates over the first size positions of an ItemList and, depending on kind, yields a new
 * HashEntry, the items element or the values element at each position. The constructor takes a
 * snapshot of the list's modCount and starts with index at -1. Each next() checks that count,
 * advances cursor, stores the returned position in index and calls moveToNext.
 */
package app.core;

import java.util.Iterator;

public final class ItemIterator extends BaseItemIterator implements Iterator, CollectionMarker {
	// selects what next() returns: 0 entries, 1 items, otherwise values
	public final int kind;

	public ItemIterator(ItemList abstractMapBasedMultiMap, int mode) {
		super(0);
		kind = mode;
		source = abstractMapBasedMultiMap;
		index = -1;
		expectedModCount = abstractMapBasedMultiMap.modCount;
		moveToNext();
	}

	@Override
	public final Object next() {
		int mode = kind;

		switch (mode) {
			case 0: {
				checkModCount();
				int cursor = this.cursor;

				ItemList base;

				base = (ItemList) source;
				HashEntry hashEntry = null;

				// With size 3 and cursor 2, position 2 is returned and cursor becomes 3, so the
				// following call reaches Errors.noSuchElement.
				if (cursor < base.size) {
					this.cursor = cursor + 1;
					index = cursor;
					hashEntry = new HashEntry(base, cursor);
					moveToNext();
				} else {
					Errors.noSuchElement();
				}
				return hashEntry;
			}
			case 1: {
				checkModCount();
				int cursor = this.cursor;
				Object result = null;
				ItemList base;
			
				base = (ItemList) source;

				if (cursor < base.size) {
					this.cursor = cursor + 1;
					index = cursor;
					result = base.items[cursor];
					moveToNext();
				} else {
					Errors.noSuchElement();
				}
				return result;
			}
			default: {
				checkModCount();
				int cursor = this.cursor;
				Object result = null;
				ItemList base;

				base = (ItemList) source;
				if (cursor < base.size) {
					this.cursor = cursor + 1;
					index = cursor;
					result = base.values[index];
					moveToNext();
				} else {
					Errors.noSuchElement();
				}
				return result;
			}
		}
	}
}
