/*
 * Failure result holding a Throwable; its text form wraps the cause's message in "FAILURE (" and
 * ")".
 */
package app.core;

public final class FailureResult2 extends ShareStorage {
	public final Throwable cause;

	@Override
	public final String toString() {
		return FormatPatterns.concat3("FAILURE (", cause.getMessage(), ")");
	}
	
	public FailureResult2(Throwable throwable) {
		this.cause = throwable;
	}
}
