/*
 * Empty interface that declares no methods or constants, so it serves only as a type.
 */
package app.battery;

public interface EmptyMarker {
}
