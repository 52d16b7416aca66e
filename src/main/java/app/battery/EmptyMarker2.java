/*
 * Abstract class with no members; it can only serve as a base type.
 */
package app.battery;

public abstract class EmptyMarker2 {
}
