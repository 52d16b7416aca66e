package app.core;

public abstract class WorkerThread extends Thread {
	public final Object a;

	public WorkerThread() {
		this(1, (Object) null);
	}

	public WorkerThread(int priority, Object tag) {
		a = tag;
		setPriority(priority);
		// Subclass constructors call start() once their own fields are set, so runTask sees them.
	}

	public abstract void runTask();

	@Override
	public final void run() {
		try {
			runTask();
		} catch (Throwable th) {
			// Any throwable from runTask goes to ErrorReporter instead of ending the thread
			// uncaught.
			ErrorReporter.report(th, true);
		}
	}
}
