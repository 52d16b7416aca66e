package app.battery;

import java.io.File;
import java.util.HashSet;

/**
 * The platform's way of adding split code and native libraries to a class loader.
 */
public interface PathListener {
    boolean replacePathList(ClassLoader classLoader, File newLibDirs, File dexDirs, boolean splitLoader);

    void installNatives(ClassLoader dexClassLoader, HashSet soFiles);
}
