/*
 * Empty marker interface with no members, so types that implement it gain no behaviour.
 */
package app.battery;

public interface Marker2 {
}
