/*
 * Describes a file by name only, reporting zero size, zero time and never a directory.
 */
package app.battery;

public class NamedFileEntry implements FileInfo {
	public String name;
	
	public NamedFileEntry(String filename) {
		name = filename;
	}
	
	@Override
	public long getSize() {
		return 0;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public long getTime() {
		return 0;
	}

    @Override
    public boolean isDirectory() {
        return false;
    }
}
