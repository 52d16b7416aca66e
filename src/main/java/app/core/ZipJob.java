package app.core;

import java.util.ArrayList;

/**
 * A zip archive to write (BatteryStats.createZip): the archive file or an open output stream, the
 * entries selected for it and the entries to add.
 */
public class ZipJob {
    public Object file;
    public Object outputStream;
    public Object selected;
    public Object entries;
    /** Told whether the archive was made. */
    public ResultCallback callback;

    public ZipJob(BackupEntry file, ResultCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    /** The files to put into the archive, each under its own name. */
    public void setInput(ArrayList<ShellFile> files) {
        selected = files;
        ArrayList<ZipEntryInfo> list = new ArrayList<>(files.size());
        for (ShellFile file : files) {
            list.add(new ZipEntryInfo(null, file));
        }
        entries = list;
    }
}
