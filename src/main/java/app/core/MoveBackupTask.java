/*
 * Runs in three steps on the task base. Before the work, a spinner with the message opens on the
 * activity and cannot be cancelled. In the background, each entry is moved in turn; a failure is
 * only recorded, and the loop goes on with the next entry. Afterwards the spinner closes and a
 * toast tells whether every entry moved.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;

import ccc71.bmw.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Moves backup files into another folder in the background, showing the message meanwhile. A file
 * that cannot be renamed there is copied, then deleted.
 */
public final class MoveBackupTask extends AsyncTaskBase<Void, Void, Boolean> {
    public final Activity activity;
    public final String message;
    public final ArrayList<BackupEntry> entries;
    public final ShellFile destination;
    public ProgressDialog progress;

    public MoveBackupTask(Activity activity, String message, ArrayList<BackupEntry> entries, ShellFile destination) {
        this.activity = activity;
        this.message = message;
        this.entries = entries;
        this.destination = destination;
    }

    @Override
    public void onPreExecute() {
        if (!activity.isFinishing()) {
            // This is skipped while the activity is finishing, so progress may stay null; the true
            // and false make the dialog indeterminate and not cancelable by the user.
            progress = ProgressDialog.show(activity, null, message, true, false);
        }
    }

    @Override
    public Boolean doInBackground(Void[] params) {
        destination.mkdirs();
        boolean ok = true;
        for (BackupEntry entry : entries) {
            File from = entry.file;
            File to = new File(destination.getPath(), from.getName());
            // The short-circuit sets the order: the rename is tried first, and only when it fails
            // is the file copied; the source is deleted only if the copy fully worked, so a failed
            // copy never loses the original.
            if (!from.renameTo(to) && !(copy(from, to) && from.delete())) {
                ok = false;
            }
        }
        return ok;
    }

    /** Copies a file, or a folder with its content. */
    private static boolean copy(File from, File to) {
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs()) {
                return false;
            }
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child is deleted right after its copy, which empties the folder so the
                    // caller's delete of it can succeed; the first failure stops here and leaves
                    // the children already moved in place.
                    if (!copy(child, new File(to, child.getName())) || !child.delete()) {
                        return false;
                    }
                }
            }
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean ok) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // A null result counts as a failure.
        ToastUtils.show(activity, ok != null && ok ? R.string.text_op_success : R.string.text_op_failed);
    }
}
