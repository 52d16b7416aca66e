package app.battery;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter to match file names starting with the given prefix followed by "-" and ending with ".apk".
 */
public final class ApkFilter implements FilenameFilter {
    public final String packageName;

    /**
     * ApkFilter public constructor.
     *
     * @param packageName package name to match. Note that any file name that starts with package
     *                    name followed by "-" will be matched.
     */
    public ApkFilter(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // For "com.foo", "com.foo-1.apk" and "com.foo-bar-2.apk" match but "com.foo.apk" does not.
        // Matching is case-sensitive.
        return name.startsWith(packageName + "-") && name.endsWith(".apk");
    }
}
