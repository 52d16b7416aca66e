package app.battery;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

/**
 * An archive manager
 */
public class ArchiveCache {
    /**
     * This list is also the lock for both lists. Index i of archiveRefCounts counts the users of
     * index i of archives, so the two must change together.
     */
    public static final ArrayList<Integer> archiveRefCounts = new ArrayList<>();
    public static ArrayList<FileSource> archives = new ArrayList<>();

    /**
     * Get a cached archive object, opening it if needed
     * @param zipName the path to the archive
     * @return the associated archive
     */
    public static FileSource openArchive(String zipName) {
        // Only one character is dropped, e.g. "a.zip//" becomes "a.zip/".
        if (zipName.endsWith("//")) {
            zipName = zipName.substring(0, zipName.length() - 1);
        }
        FileSource result;
        synchronized(archiveRefCounts) {
            int size = archives.size();
            for (int i=0; i<size; i++) {
                result = archives.get(i);
                if (result != null) {
                    if (result.getName2().equals(zipName)) {
                        // A cached archive is shared: its count goes up and no new object is
                        // opened.
                        archiveRefCounts.set(i, archiveRefCounts.get(i) + 1);
                        return result;
                    }
                }
                else {
                    // garbage!!!
                    archiveRefCounts.remove(i);
                    archives.remove(i);
                    size--;
                    i--;
                }
            }

            // guess the archive type from the name extension
            String lowerName = zipName.toLowerCase(Locale.getDefault());
            if (lowerName.endsWith(".zip"))
                result = new ZipArchive(zipName, false);
            else if (lowerName.endsWith(".gzip") || lowerName.endsWith(".gz"))
                result = new GzipArchive(zipName, false);
            else if (lowerName.endsWith(".tar") ||
                    lowerName.endsWith(".tar.a") ||
                    lowerName.endsWith(".tar.gz") ||
                    lowerName.endsWith(".win") ||
                    lowerName.endsWith(".win000") ||
                    lowerName.endsWith(".win001") ||
                    lowerName.endsWith(".win002") )
                result = new TarArchive(zipName, false);
            else
                result = new ZipArchive(zipName, false);

            // store it
            archives.add(result);
            archiveRefCounts.add(1);
        }

        // read the archive contents
        try {
            // The refresh runs outside the lock. A failure is logged, the archive is dropped
            // from the cache and null is returned.
            result.refresh();
        }
        catch (Throwable e) {
            Log.w("3c.files","Failed to read ZIP", e);
            synchronized(archiveRefCounts) {
                int i = archives.indexOf(result);
                if (i >= 0) {
                    archiveRefCounts.remove(i);
                    archives.remove(i);
                }
            }
            return null;
        }

        return result;
    }
}
