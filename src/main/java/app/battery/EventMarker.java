/*
 * Interface with no members, usable only as a type marker.
 */
package app.battery;

public interface EventMarker
{
    
}
