package app.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * State of a module install session: session id (count), status, error code, bytes downloaded
 * and in total, the modules and the languages it covers.
 */
public final class Result {
    public final int count;
    public final int code;
    public final int errorCode;
    public final long bytesDownloaded;
    public final long totalBytes;
    public final List modules;
    public final List languages;

    public Result(int count, int code, int errorCode, long bytesDownloaded, long totalBytes, List modules, List languages) {
        this.count = count;
        this.code = code;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.modules = modules;
        this.languages = languages;
    }

    public static Result create(int count, int code, int errorCode, long bytesDownloaded, long totalBytes, List modules, List languages) {
        return new Result(count, code, errorCode, bytesDownloaded, totalBytes, modules, languages);
    }

    /** The state a session status bundle describes. */
    public static Result of(Bundle status) {
        ArrayList modules = status.getStringArrayList("module_names");
        ArrayList languages = status.getStringArrayList("languages");
        return new Result(status.getInt("session_id"), status.getInt("status"), status.getInt("error_code"),
                status.getLong("bytes_downloaded"), status.getLong("total_bytes_to_download"),
                modules != null ? modules : new ArrayList(), languages != null ? languages : new ArrayList());
    }
}
