/*
 * Read-only view of a file entry: directory flag, name, time and size.
 */
package app.battery;

public interface FileInfo
{
	public boolean isDirectory();

	public String getName();

	public long getTime();

	public long getSize();
}
