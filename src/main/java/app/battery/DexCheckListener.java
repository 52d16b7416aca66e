package app.battery;
import java.util.ArrayList;
import java.io.File;

// SKELETON
public interface DexCheckListener {
    boolean isDexCompatible(Object dexPathList, File dex, File optimizedDir);
    Object[] makeElements(Object dexPathList, ArrayList nativeLibraryDirectories, File optimizedDirectory, ArrayList suppressedExceptions);
}
