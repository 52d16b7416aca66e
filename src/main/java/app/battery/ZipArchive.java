/*
 * Lists and opens the entries of a zip archive. A path starting with "/" is opened with random
 * access through ZipFile; any other path is resolved to a StorageFile and read one entry after
 * another through a ZipInputStream. refresh builds the entry list once and adds a directory entry
 * for every parent folder that entry names imply. In stream mode openStream reopens the archive
 * and scans forward to the requested entry, because a ZipInputStream cannot move backwards.
 * Equality, hashing and ordering depend only on the path.
 */
package app.battery;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Comparable is used without a type, so compareTo casts its argument and fails with
 * ClassCastException for anything that is not a ZipArchive.
 */
public class ZipArchive implements FileSource, Comparable {
    /**
     * At most one of zipFile and zipStream is opened by the constructor; if both are null, the
     * archive could not be loaded.
     */
    public ZipFile zipFile;
    public String path;
    /**
     * Empty until refresh has run; afterwards it holds the real entries plus any directory entries
     * created for them.
     */
    public ArrayList<FileInfo> files = new ArrayList<>();
    public ZipInputStream zipStream;

    @SuppressWarnings({"WeakerAccess", "unused"})
    public ZipArchive(String path) {
        this(path, true);
    }

    /**
     * Passing refresh as false opens a fresh stream without reading any entries; openStream relies
     * on this to start from the first entry.
     */
    public ZipArchive(String path, boolean refresh) {
        this.path = path;

        try {
            // check local or remote
            if (path.startsWith("/")) {
                // local file
                zipFile = new ZipFile(path);
            } else {
                // find the file to read
                StorageFile file = Base64Util.getFile(path);

                // open the file & streams
                if (file.exists()) {
                    InputStream is = file.openInputStream();
                    if (is != null) {
                        zipStream = new ZipInputStream(is);

                        // In stream mode refresh runs here and again below; the second call
                        // returns straight away once entries have been found.
                        if (refresh) {
                            // get all the files first
                            refresh();
                        }
                    }
                }
            }

            // For a local file this is the only refresh call.
            if (refresh) {
                // get all the files first
                refresh();
            }
        } catch (Exception e) {
            // Invalid zip archive - cannot load
            if (zipFile != null) {
                // On failure a ZipFile that was already opened is closed.
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        return zipFile != null || zipStream != null;
    }

    @Override
    public String getName2() {
        return path;
    }

    @Override
    public ArrayList<FileInfo> listEntries() {
        return files;
    }

    /**
     * Only one source is closed: zipFile if it is set, otherwise zipStream. zipFile is cleared, so
     * a second close skips it.
     */
    @Override
    public void close() {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) { /* ignore */ }
            zipFile = null;
        } else if (zipStream != null) {
            try {
                zipStream.close();
            } catch (IOException e) { /* ignore */ }
        }
    }

    @Override
    public int compareTo(@NonNull Object another) {
        ZipArchive other = (ZipArchive) another;
        return path.compareTo(other.path);
    }

    @Override
    public void refresh() {
        // There is nothing to list if neither source was opened.
        if (zipFile == null && zipStream == null) return;
        // Runs only once; while entries exist, later calls keep the current list. In stream mode
        // the first call uses up the stream.
        if (files.size() != 0) return;

        String tmp;

        // directories collects folder paths, each ending in "/", that must end up with an entry;
        // directoryFiles records folder names already seen or queued.
        ArrayList<String> directories = new ArrayList<>();
        ArrayList<String> directoryFiles = new ArrayList<>();
        Enumeration<? extends ZipEntry> enu;

        if (zipFile != null) {
            enu = zipFile.entries();

            while (enu.hasMoreElements()) {
                ZipEntry file = enu.nextElement();
                // An explicit folder entry is skipped if its name was already recorded, so folders
                // are not listed twice. For example, after "a/b.txt" has queued "a/", a later "a/"
                // entry is not added here; the final loop adds it once.
                if (!file.isDirectory() || !directoryFiles.contains(file.getName()))
                    files.add(new ZipEntryImpl(file));
                if (file.isDirectory())
                    directoryFiles.add(file.getName());

                tmp = file.getName();
                // tmp becomes the parent folder, slash included: "a/b/c.txt" gives "a/b/".
                int indexOf = tmp.lastIndexOf('/');
                if (indexOf != -1) {
                    tmp = tmp.substring(0, indexOf + 1);
                    if (!(directories.contains(tmp))) {
                        // A folder entry is its own parent here, so its real parent is queued
                        // instead. For "a/b/", the search for the last '/' before the final
                        // character finds index 1, so "a/" is queued.
                        if (directoryFiles.contains(tmp)) {
                            // directory already known: queue its parent instead
                            int i = tmp.lastIndexOf('/', tmp.length() - 2);
                            // A top-level folder such as "a/" has no parent (the index is -1), so
                            // nothing is queued.
                            if (i != -1) {
                                String dirPath = tmp.substring(0, i + 1);
                                if (!directories.contains(dirPath) && !directoryFiles.contains(dirPath)) {
                                    // mark directories as processed
                                    directoryFiles.add(dirPath);
                                    // queue parent directory
                                    directories.add(dirPath);
                                }
                            }
                        } else {
                            // mark directory as processed
                            directoryFiles.add(tmp);
                            // queue directory
                            directories.add(tmp);
                        }
                    }
                }
            }
        } else {
            try {
                // The same steps in stream order; an IOException ends the listing and keeps the
                // entries read so far.
                for (ZipEntry file; (file = zipStream.getNextEntry()) != null; ) {
                    if (!file.isDirectory() || !directoryFiles.contains(file.getName()))
                        files.add(new ZipEntryImpl(file));
                    if (file.isDirectory())
                        directoryFiles.add(file.getName());

                    tmp = file.getName();
                    int indexOf = tmp.lastIndexOf('/');
                    if (indexOf != -1) {
                        tmp = tmp.substring(0, indexOf + 1);
                        if (!(directories.contains(tmp))) {
                            if (directoryFiles.contains(tmp)) {
                                // directory already known: queue its parent instead
                                int i = tmp.lastIndexOf('/', tmp.length() - 2);
                                if (i != -1) {
                                    String dirPath = tmp.substring(0, i + 1);
                                    if (!directories.contains(dirPath) && !directoryFiles.contains(dirPath)) {
                                        // mark directories as processed
                                        directoryFiles.add(dirPath);
                                        // queue parent directory
                                        directories.add(dirPath);
                                    }
                                }
                            } else {
                                // mark directory as processed
                                directoryFiles.add(tmp);
                                // queue directory
                                directories.add(tmp);
                            }
                        }
                    }
                }
            } catch (IOException e) {
            }
        }

        // mark the directories as directories
        for (String dir : directories) {
            // i starts at the trailing slash, so the first pass checks the queued folder itself.
            int i = dir.length() - 1;
            // create each parent directory
            while (true) {
                // get parent, include final trailing slash
                dir = dir.substring(0, i + 1);

                boolean found = false;
                // check if it exists
                for (FileInfo oldFile : files) {
                    // A linear name search, so this costs time in proportion to entries times
                    // folders.
                    if ((oldFile).getName().equals(dir)) {
                        found = true;
                        break;
                    }
                }
                // not found, create a new directory entry for it
                if (!found) {
                    // The new ZipEntry's name ends in "/", so ZipEntry.isDirectory reports true
                    // for it.
                    files.add(new ZipEntryImpl(new ZipEntry(dir)));
                    // Moves up one level: "a/b/" gives i = 1 and the next pass checks "a/"; for
                    // "a/" the index is -1 and the climb stops.
                    i = dir.lastIndexOf('/', dir.length() - 2);
                    if (i != -1) continue;
                }
                // Climbing stops at the first folder that already has an entry.
                break;
            }
        }
    }

    @Override
    public InputStream openStream(FileInfo entry) {
        try {
            if (entry != null) {
                if (zipFile != null) {
                    // Random access: ZipFile opens the entry directly.
                    return zipFile.getInputStream((ZipEntry) entry);
                } else if (zipStream != null) {
                    // reset and find the right entry
                    ZipArchive temp = new ZipArchive(path, false);
                    while (true) {
                        ZipEntry ze;
                        try {
                            // After getNextEntry, reading the stream returns only the current
                            // entry's data until that entry ends.
                            ze = temp.zipStream.getNextEntry();
                            if (ze == null) {
                                // entry not found
                                temp = null;
                                break;
                            }
                            if (ze.getName().equals(entry.getName())) break;
                        } catch (IOException e) {
                            temp = null;
                            break;
                        }
                    }
                    if (temp != null) {
                        // detach the stream so the temporary archive's finalizer leaves it open
                        ZipInputStream found = temp.zipStream;
                        // The caller now owns the returned stream and must close it.
                        temp.zipStream = null;
                        return found;
                    }
                }
            }
        } catch (IOException e) {
            /* ignore */
        }
        // Null is returned for a null entry, a name that is not found, or an I/O error.
        return null;
    }

    @Override
    public boolean equals(Object thatObject) {
        if (!(thatObject instanceof ZipArchive))
            return false;
        ZipArchive that = (ZipArchive) thatObject;
        // Matches hashCode and compareTo, which also depend only on path.
        return this.path.compareTo(that.path) == 0;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public FileInfo findEntry(String fileName) {
        // Exact name match, so folders must be looked up with their trailing slash, for example
        // "a/".
        for (int i = 0, l = files.size(); i < l; i++) {
            if (files.get(i).getName().equals(fileName))
                return files.get(i);
        }
        return null;
    }

    @Override
    public void finalize() throws Throwable {
        // Releases whichever source is still open when the object is collected.
        close();
        super.finalize();
    }
}
