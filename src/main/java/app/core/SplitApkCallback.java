package app.core;

import java.io.IOException;
import java.util.HashSet;
import java.util.zip.ZipFile;

/**
 * Told the native libraries found in one split APK.
 */
public interface SplitApkCallback {
    void addExtractedFiles(ZipFile splitApkFile, HashSet libPathInApk) throws IOException;
}
