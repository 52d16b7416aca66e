package app.core;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists the files that can hold shared widget settings: named with a widget type prefix and a
 * name ("prefix_name"), hidden files left out.
 */
public final class ImportHandler implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return !filename.startsWith(".") && filename.indexOf('_') > 0;
    }
}
