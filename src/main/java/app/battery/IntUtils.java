/*
 * Orders two ints, returning only -1, 0 or 1.
 */
package app.battery;

public class IntUtils
{
	public static int compare(int x, int y)
	{
		// compare(3, 7) gives -1.
		return (x == y) ? 0 : (x < y) ? -1 : 1;
	}
}
