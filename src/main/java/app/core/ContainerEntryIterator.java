/*
 * Walks a CopyingArrayMap by index and acts as the current Map.Entry itself, so each next()
 * returns this same object pointed at a new slot. Entry methods work only between next() and
 * remove(); otherwise they report through ErrorReporter and return null, false or zero.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class ContainerEntryIterator implements Iterator, Map.Entry {
	public final CopyingArrayMap map;
	/**
	 * Starts invalid and at index -1, so the first next() moves to slot 0; lastIndex is fixed from
	 * the size at construction.
	 */
	public boolean isValid = false;
	public int index = -1;
	public int lastIndex;

	public ContainerEntryIterator(CopyingArrayMap map) {
		this.map = map;
		lastIndex = map.size - 1;
	}

	public boolean equals(Object obj) {
		if (!isValid) {
			ErrorReporter.report("This container does not support retaining Map.Entry objects");
			return false;
		}
		if (!(obj instanceof Map.Entry)) {
			return false;
		}
		Map.Entry other = (Map.Entry) obj;
		return WidgetHelper.equalsNullSafe(other.getKey(), map.keyAt(index))
			&& WidgetHelper.equalsNullSafe(other.getValue(), map.valueAt(index));
	}

	@Override
	public Object getKey() {
		if (!isValid) {
			ErrorReporter.report("This container does not support retaining Map.Entry objects");
			return null;
		}
		return map.keyAt(index);
	}

	@Override
	public Object getValue() {
		if (!isValid) {
			ErrorReporter.report("This container does not support retaining Map.Entry objects");
			return null;
		}
		return map.valueAt(index);
	}

	@Override
	public boolean hasNext() {
		// Bound taken at construction; only remove() through this iterator moves it, so other
		// changes to the map go unseen.
		return index < lastIndex;
	}

	@Override
	public int hashCode() {
		if (!isValid) {
			ErrorReporter.report("This container does not support retaining Map.Entry objects");
			return 0;
		}
		Object key = map.keyAt(index);
		Object value = map.valueAt(index);
		// XOR of the key and value hashes, with null as 0, which is the Map.Entry hash rule.
		return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
	}

	@Override
	public Object next() {
		if (!hasNext()) {
			Errors.noSuchElement();
			return null;
		}
		index++;
		isValid = true;
		return this;
	}

	@Override
	public void remove() {
		if (!isValid) {
			Errors.unsupported();
			return;
		}
		map.removeAt(index);
		// Steps back so the next call to next() comes back to the same index; with size 3,
		// removing at 1 gives index 0 and lastIndex 1, then next() visits 1 again.
		index--;
		lastIndex--;
		isValid = false;
	}

	@Override
	public Object setValue(Object value) {
		if (!isValid) {
			ErrorReporter.report("This container does not support retaining Map.Entry objects");
			return null;
		}
		return map.setValueAt(index, value);
	}

	@Override
	public String toString() {
		return getKey() + "=" + getValue();
	}
}
