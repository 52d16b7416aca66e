package app.core;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Places the native libraries of splits in one folder: each library found in a split goes to the
 * file of the same name there.
 */
public final class LibraryExtractor {
    public final File nativeLibraryDir;

    public LibraryExtractor(File nativeLibraryDir) {
        this.nativeLibraryDir = nativeLibraryDir;
    }

    public void extractLibraries(SplitFileInfo info, Set<ZipEntryRef> libPathInApk, ExtractedLibraryCallback callback)
            throws IOException {
        nativeLibraryDir.mkdirs();
        for (ZipEntryRef lib : libPathInApk) {
            File destination = new File(nativeLibraryDir, lib.entryName);
            callback.extractNativeLibrary(lib, destination, destination.exists());
        }
    }
}
