/*
 * Declares no members of its own and only extends Marker2.
 */
package app.core;

public interface MarkerInterface extends Marker2
{
}
