package app.core;

import android.net.Uri;

/**
 * Paths of the files of a document folder.
 */
public final class PathUtils {

    /**
     * The file path a document Uri stands for: a file Uri gives its own path; a document Uri
     * ("primary:Folder/name.ext") gives its path below the folder root.
     */
    public static String resolve(String root, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String segment = uri.getLastPathSegment();
        if (segment == null) {
            return root;
        }
        int colon = segment.indexOf(':');
        String relative = colon != -1 ? segment.substring(colon + 1) : segment;
        return root.endsWith("/") ? root + relative : root + "/" + relative;
    }
}
