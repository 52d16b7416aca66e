package app.battery;
import java.util.HashSet;
import java.io.File;

// SKELETON
public interface Lifecycle {
    boolean replacePathList(ClassLoader classLoader, File newLibDirs, File dexDirs, boolean splitLoader);
    void installNatives(ClassLoader dexClassLoader, HashSet soFiles);
}
