package app.core;

import java.util.ArrayList;

import lib3c.lib3c_2;

/**
 * Text files read as arrays of lines.
 */
public final class TextFiles {

    /** The lines of a file; none when it cannot be read. */
    public static String[] readLines(String path) {
        ArrayList<String> lines = lib3c_2.readLines(path, false);
        return lines == null ? new String[0] : lines.toArray(new String[0]);
    }
}
