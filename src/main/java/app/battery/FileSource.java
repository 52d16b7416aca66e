/*
 * Contract for a source of file entries that can be listed, looked up, opened, refreshed and
 * closed.
 */
package app.battery;

import java.io.InputStream;
import java.util.ArrayList;

public interface FileSource {
    void close();

    FileInfo findEntry(String name);

    String getName2();

    boolean isReady();

    ArrayList<FileInfo> listEntries();

    InputStream openStream(FileInfo fileInfo);

    void refresh();
}
