/*
 * Extends waiting on a task with a cancelled check and with cancellation given a
 * CancellationException.
 */
package app.battery;

import java.util.concurrent.CancellationException;

public interface Cancellable extends Awaitable {
	
	public boolean
	isCancelled();
	
	public void
	cancel(CancellationException e);

}
