/*
 * Narrows Provider4 by declaring get again, returning Object.
 */
package app.core;

public interface LazyValue extends Provider4 {
     Object get();
}
