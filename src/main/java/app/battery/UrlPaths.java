/*
 * Path helpers. joinPath joins two path pieces with a single '/', and resolve turns the joined
 * string into a StorageFile through Base64Util.
 */
package app.battery;

/**
 * URL / path helpers.
 */
public class UrlPaths {

    /** Supported URL schemes. */
    public static String[] schemes = {"file", "content", "smb", "smb2", "db", "web", "webs", "ftp", "ftps", "dbx"};

    /** Joins {@code basePath} and {@code path} with exactly one '/' between them. */
    public static String joinPath(String basePath, String path) {
        // A null path returns basePath unchanged; basePath itself must not be null.
        if (path == null) return basePath;
        boolean baseSlash = basePath.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        // e.g. "a/" + "/b" gives "a/b", "a" + "b" gives "a/b", and an empty path gives "a/".
        if (baseSlash && pathSlash) {
            StringBuilder sb = Strings.newBuilder(basePath);
            sb.append(path.substring(1));
            return sb.toString();
        }
        if (baseSlash || pathSlash) {
            return Strings.concat(basePath, path);
        }
        return Strings.concat(basePath, "/", path);
    }

    public static StorageFile resolve(String root, String path) {
        String joined = joinPath(root, path);
        return Base64Util.toStorageFile(joined);
    }

    public static StorageFile resolveChild(StorageFile storage, String path) {
        return resolve(storage.getPath(), path);
    }
}
