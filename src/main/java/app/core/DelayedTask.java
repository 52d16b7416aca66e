/*
 * Task whose run removes the owner's pendingPushes entry at index while holding the owner's lock,
 * then returns -1. getClass() throws first if pushObserver is null.
 */
package app.core;

public final class DelayedTask extends Task {
	public final StreamConnection owner;
	public final int index;

	public DelayedTask(String name, StreamConnection owner2, int index2, DataBuffer buffer) {
		super(name, true);
		owner = owner2;
		index = index2;
	}

	@Override
	public final long nextRunTime() {
		owner.pushObserver.getClass();
		synchronized (owner) {
			owner.pendingPushes.remove(index);
		}
		return -1L;
	}
}
