/*
 * Walks a NodeList from head along next links and returns the nodes themselves. atStart means
 * nothing has been returned yet.
 */
package app.core;

import java.util.Iterator;

public final class LinkedNodeIterator extends RemovalAware implements Iterator {

	public ListNode current;
	public boolean atStart;
	public final NodeList list;

	public LinkedNodeIterator(NodeList nodeList) {
		super();
		list = nodeList;
		atStart = true;
	}

	@Override
	public final void onNodeRemoved(ListNode entry) {
		// Removing the node just returned steps back to its previous, so next() still reaches the
		// right successor; with no previous, iteration restarts at head.
		if (entry == current) {
			current = current.previous;
			atStart = (current == null);
		}
	}

	@Override
	public final boolean hasNext() {
		if (atStart) {
			return list.head != null;
		}
		return (current != null && current.next != null);
	}

	@Override
	public final Object next() {
		if (atStart) {
			atStart = false;
			current = list.head;
		} else {
			// Past the end this returns null instead of throwing.
			current = (current != null ? current.next : null);
		}
		return current;
	}
}
