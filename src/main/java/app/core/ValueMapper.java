/*
 * Single-method mapping from any input to an AsyncResult.
 */
package app.core;

public interface ValueMapper {
    AsyncResult apply(Object input);
}
