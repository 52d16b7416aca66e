package app.battery;

import java.io.File;
import java.util.ArrayList;

/**
 * Decides whether a dex file can be added, and builds the path elements for accepted files.
 */
public interface DexCheckListener {
    boolean isDexCompatible(Object dexPathList, File dex, File optimizedDir);

    Object[] makeElements(Object dexPathList, ArrayList files, File optimizedDirectory, ArrayList suppressedExceptions);
}
