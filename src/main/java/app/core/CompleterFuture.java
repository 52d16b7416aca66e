package app.core;

/**
 * A future that a completer resolves from outside.
 */
public class CompleterFuture extends FutureBase {
}
