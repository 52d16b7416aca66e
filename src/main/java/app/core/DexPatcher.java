/*
 * Contract for patching dex files from a source file to a target file through a class loader, and
 * for adding native libraries to that loader.
 */
package app.core;

import java.io.File;
import java.util.HashSet;

public interface DexPatcher {
    boolean patchDexFiles(ClassLoader classLoader, File source, File target, boolean flag);

    void injectNativeLibraries(ClassLoader classLoader, HashSet libraries);
}
