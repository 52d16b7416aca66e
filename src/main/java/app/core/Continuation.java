package app.core;

/**
 * 		Interface representing a continuation after a suspension point.
 */
public interface Continuation extends CoroutineResumer {

	/**
	 * Return the context of this continuation.
	 */
	ContextElement getContext();

	/**
	 * Resume the execution passing the given result as the return value of the last suspension point.
	 */
	void resumeWith(Object var1);
}
