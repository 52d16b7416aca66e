/*
 * Declares an empty final class that implements Marker and adds no members.
 */
package app.core;

public final class DefaultMarker implements Marker {
}
