/*
 * Thread base that starts itself as soon as it is constructed, at minimum priority unless another
 * is given, and keeps an optional target object for subclasses.
 */
package ccc71.utils.android;

public abstract class PriorityThread extends Thread {
	protected Object target;

	public PriorityThread() {
		this(Thread.MIN_PRIORITY, null);
	}
	
	public PriorityThread(Object target) {
		this(Thread.MIN_PRIORITY, target);
	}
	
	public PriorityThread(int priority) {
		this(priority, null);

	}
	private PriorityThread(int priority, Object target) {
		this.target = target;
		setPriority(priority);
		start();
	}
}
