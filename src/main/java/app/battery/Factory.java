/*
 * Generic no-argument creator returning a new or supplied T.
 */
package app.battery;

public interface Factory<T> {
    T create();
}
