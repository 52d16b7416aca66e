package app.core;

/**
 * A zip archive to write (BatteryStats.createZip): the archive file or an open output stream, the
 * entries selected for it and the entries to add.
 */
public class ZipJob {
    public Object file;
    public Object outputStream;
    public Object selected;
    public Object entries;
}
