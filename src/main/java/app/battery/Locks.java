/*
 * Exposes one shared static object that callers can synchronize on.
 */
package app.battery;

import java.util.HashSet;

public abstract class Locks {
	
	public static final Object LOCK = new Object();
	
	static {
		new HashSet<>();
	}

}
