/*
 * Declares a single accessor through which an object reports its name as a String.
 */
package app.core;

public interface Named {

	String getName();
}
