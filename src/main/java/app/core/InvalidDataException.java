package app.core;

/**
 * Checked exception that carries only a detail message about rejected data.
 */
public final class InvalidDataException extends Exception {
	public InvalidDataException(String detailMessage) {
		super(detailMessage);
	}
}
