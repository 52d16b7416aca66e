/*
 * Declares an empty interface, so implementing it adds no methods or behavior.
 */
package app.battery;

public interface MarkerInterface {
}
