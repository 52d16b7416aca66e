package app.core;

import android.content.Context;
import android.util.Log;

import lib3c.lib3c_root;

/**
 * Answer to "move the app data to the new folder?": on yes, each file of the old data folder is
 * moved into the new one, in the background.
 */
public final class MoveDataAction implements ConfirmListener {
    private final ShellFile from;
    private final ShellFile to;

    public MoveDataAction(Context context, ShellFile from, ShellFile to, int kind) {
        this.from = from;
        this.to = to;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (!confirmed) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                to.mkdirs();
                BackupEntry[] files = from.listFiles();
                if (files == null) return;
                for (BackupEntry file : files) {
                    if (!lib3c_root.move(file.getPath(), to.getPath() + "/" + file.getName())) {
                        Log.w("3c.app.bm", "Failed to move " + file.getPath() + " to " + to.getPath());
                    }
                }
            }
        }, "move-app-data").start();
    }
}
