/*
 * A single-method contract mapping one object to another.
 */
package app.core;

public interface Transformer {
    Object apply(Object obj);
}
