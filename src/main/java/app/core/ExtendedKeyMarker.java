/*
 * Marker interface that extends Marker2 without adding any members.
 */
package app.core;

public interface ExtendedKeyMarker extends Marker2 {
}
