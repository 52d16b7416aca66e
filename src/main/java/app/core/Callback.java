/*
 * Maps one argument to a result through a single invoke method.
 */
package app.core;

public interface Callback extends Marker2{
	Object invoke(Object argument);
}
