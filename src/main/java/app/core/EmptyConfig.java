/*
 * Marker interface with no members of its own, extending Marker2.
 */
package app.core;

public interface EmptyConfig extends Marker2 {}
