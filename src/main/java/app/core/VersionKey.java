/*
 * Sort key that orders by major number, then by minor number; fileName and label play no part in
 * the ordering.
 */
package app.core;

public final class VersionKey implements Comparable {
	public final int major;
	public final int minor;
	public final String fileName;
	public final String label;

	public VersionKey(int major, int minor, String fileName, String label) {
		this.major = major;
		this.minor = minor;
		this.fileName = fileName;
		this.label = label;
	}

	@Override
	public final int compareTo(Object o) {
		VersionKey other = (VersionKey) o;
		// Comparing 2.5 with 2.3 gives 0 on major, then 5 − 3 = 2, so 2.5 sorts later.
		int r = major - other.major;
		if (r == 0) r = minor - other.minor;
		return r;
	}
}
