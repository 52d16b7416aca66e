package app.battery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Split loading on API 21 and 22 and the shared path-list helpers. Variant 27 accepts every dex
 * file; variants 28 and 29 are the platform helpers for API 21 and 22.
 */
public final class ReflectionUtils implements DexCheckListener, PathListener {
    public final int variant;

    public ReflectionUtils(int variant) {
        this.variant = variant;
    }

    /** The DexPathList of a BaseDexClassLoader. */
    public static Object getPathList(ClassLoader classLoader) {
        return new FieldAccessor(classLoader, ReflectUtils.getField(classLoader, "pathList"), Object.class).get();
    }

    /**
     * Adds the dex files of dexDirs that check accepts to the loader's dexElements, built by
     * factory; tag names the kind of file in errors. Returns false when there was nothing to add.
     */
    public static boolean replaceIn(ClassLoader classLoader, File newLibDirs, File dexDirs, boolean splitLoader,
                                    DexCheckListener factory, String tag, DexCheckListener check) {
        File[] files = dexDirs == null ? null : dexDirs.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        Object pathList = getPathList(classLoader);
        ArrayList<File> accepted = new ArrayList<>();
        for (File file : files) {
            if (check.isDexCompatible(pathList, file, newLibDirs)) {
                accepted.add(file);
            }
        }
        if (accepted.isEmpty()) {
            return false;
        }
        ArrayList<Exception> suppressed = new ArrayList<>();
        Object[] elements = factory.makeElements(pathList, accepted, newLibDirs, suppressed);
        if (!suppressed.isEmpty()) {
            throw new InstallException("Error in makeDexElements for " + tag);
        }
        synchronized (InstallLock.class) {
            new ArrayFieldSetter(pathList, ReflectUtils.getField(pathList, "dexElements"), Object.class).set(Arrays.asList(elements));
        }
        return true;
    }

    @Override
    public boolean isDexCompatible(Object dexPathList, File dex, File optimizedDir) {
        return true;
    }

    @Override
    public Object[] makeElements(Object dexPathList, ArrayList files, File optimizedDirectory, ArrayList suppressedExceptions) {
        return (Object[]) ReflectUtils.callMethod(dexPathList, "makeDexElements", ArrayList.class, files, optimizedDirectory, ArrayList.class, suppressedExceptions);
    }

    @Override
    public boolean replacePathList(ClassLoader classLoader, File newLibDirs, File dexDirs, boolean splitLoader) {
        return replaceIn(classLoader, newLibDirs, dexDirs, splitLoader, this, "zip", new ReflectionUtils(27));
    }

    @Override
    public void installNatives(ClassLoader classLoader, HashSet soFiles) {
        DatabaseHelper.installNativeLibraryPath(classLoader, soFiles, new DatabaseHelper(variant == 28 ? 5 : 1));
    }
}
