package app.core;

import java.io.File;
import java.io.IOException;

/**
 * Told each native library of a split, with the file it goes to and whether that file exists.
 */
public interface ExtractedLibraryCallback {
    void extractNativeLibrary(ZipEntryRef lib, File destinationFile, boolean alreadyExists) throws IOException;
}
