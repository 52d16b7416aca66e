package app.core;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads small kernel files (/sys, /proc).
 */
public final class FileUtil {

    /** The number on the file's first line; -1 when the file cannot be read or holds none. */
    public static int readInt(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path), 64)) {
            String line = reader.readLine();
            return line == null ? -1 : Integer.parseInt(line.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
