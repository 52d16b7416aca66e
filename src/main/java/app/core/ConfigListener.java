/*
 * Declares nothing itself; implementers take only what Marker2 defines.
 */
package app.core;

public interface ConfigListener extends Marker2 {
}
