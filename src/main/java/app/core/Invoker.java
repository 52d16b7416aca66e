package app.core;

/**
 * A function object of the compiled Kotlin code.
 */
public interface Invoker {
}
