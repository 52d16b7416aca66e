/*
 * Marker interface declaring no methods or constants.
 */
package app.core;

public interface Tagged {
}
