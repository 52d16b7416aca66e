/*
 * Accepts a file when its name starts with StringUtils.toPrefix(prefixType) plus an underscore;
 * the directory is ignored.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;

import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class PrefixFileFilter implements FilenameFilter {
    public final int prefixType;

    public PrefixFileFilter(int prefixType) {
        this.prefixType = prefixType;
    }

    @Override
    public final boolean accept(final File dir, final String filename) {
        int i = lib3c_widget_prefs.defaultPosition;

        // startsWith is case-sensitive.
        return filename.startsWith(StringUtils.toPrefix(this.prefixType)
                .concat("_"));
    }
}
