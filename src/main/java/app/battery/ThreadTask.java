/*
 * Thread that starts itself at the given priority, which is 1 by default, holding optional
 * user_data. Any Throwable from runThread is reported through ErrorReporter instead of escaping
 * the thread.
 */
package app.battery;

import app.core.ErrorReporter;

/**
 * ThreadTask, runs a thread by itself
 * 
 */
public abstract class ThreadTask extends Thread {
	protected Object user_data;
	
	public ThreadTask() {
		this(1, null);
	}

	public ThreadTask(int priority, Object data) {
		user_data = data;
		setPriority(priority);
		this.start();
	}
	
    @Override
    public void run() {
    	try {
    		runThread();
    	}
		catch (Throwable ex) {
			ErrorReporter.report(ex, true);
		}
    }
    
    public abstract void runThread();
}
