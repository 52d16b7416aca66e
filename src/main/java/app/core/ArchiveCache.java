/*
 * Keeps a process-wide cache of opened archives, keyed by path, with a use count for each one.
 * openArchive first looks for an already-opened archive with the same path and bumps its count.
 * Otherwise it picks a zip, gzip or tar reader from the file extension, registers it with a count
 * of 1 and then loads it. The two static lists are parallel, so index i in one always pairs with
 * index i in the other. Both lists are guarded by the lock on refCounts.
 */
package app.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public abstract class ArchiveCache {

    /**
     * Cached archive objects, kept index-aligned with refCounts.
     */
    public static final ArrayList archives = new ArrayList();

    /**
     * Use counts as Integer, where entry i counts the opens of archives entry i.
     */
    public static final ArrayList refCounts = new ArrayList();

    public static Archive openArchive(String arc) {
        // A path ending in two slashes is passed through StringUtils.dropLast with count 1 before
        // lookup, so the cache key is the trimmed form.
        if (arc.endsWith("//")) {
            arc = StringUtils.dropLast(1, arc, 0);
        }
        Archive archive;
        synchronized (refCounts) {
            int len = archives.size();
            for (int i = 0; i < len; i++) {
                archive = (Archive) archives.get(i);
                if (archive != null) {
                    if (archive.getPath().equals(arc)) {
                        // A cache hit only raises the count and returns the shared instance, which
                        // has already been loaded.
                        refCounts.set(i, ((Integer)refCounts.get(i)).intValue() + 1);
                        return archive;
                    }
                }
                else {
                    // Null slots are purged from both lists together; len and i step back so the
                    // element that shifts into slot i is not skipped.
                    refCounts.remove(i);
                    archives.remove(i);
                    len--;
                    i--;
                }
            }
            // Extensions are matched case-insensitively, so "A.ZIP" picks the zip reader; anything
            // unrecognised also falls back to zip.
            String ext = arc.toLowerCase(Locale.getDefault());
            if (ext.endsWith(".zip")) {
                archive = new ZipArchive(arc, false);
            }
            else if (ext.endsWith(".gzip") || ext.endsWith(".gz")) {
                archive = new GzipArchive(arc);
            }
            else if (ext.endsWith(".tar") || ext.endsWith(".tar.a") || ext.endsWith(".tar.gz") || ext.endsWith(".win") || ext.endsWith(".win000") || ext.endsWith(".win001") || ext.endsWith(".win002")) {
                archive = new TarArchive(arc);
            }
            else {
                archive = new ZipArchive(arc, false);
            }
            // The archive is registered before load runs, so concurrent callers asking for the
            // same path receive this same instance.
            archives.add(archive);
            refCounts.add(Integer.valueOf(1));
        }
        // Loading runs outside the lock. A failed load is logged, the archive is dropped from
        // the cache and null is returned.
        try {
            archive.load();
        } catch (Throwable e) {
            Log.w("3c.files", "Failed to read ZIP", e);
            synchronized (refCounts) {
                int idx = archives.indexOf(archive);
                if (idx >= 0) {
                    refCounts.remove(idx);
                    archives.remove(idx);
                }
            }
            return null;
        }
        return archive;
    }
}
