package app.core;

/**
 * Stand-in for Play services' app set id error: the id could not be stored.
 */
public final class AppSetIdException extends Exception {
    public AppSetIdException(String message) {
        super(message);
    }
}
