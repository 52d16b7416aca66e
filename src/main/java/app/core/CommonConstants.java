/*
 * Holds a shared zero, and loading the class also constructs ModeHolder(0).
 */
package app.core;

public abstract class CommonConstants {
	public static final int ZERO;

	static {
		ZERO = 0;
		new ModeHolder(0);
	}
}
