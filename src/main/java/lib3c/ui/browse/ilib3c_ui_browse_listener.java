package lib3c.ui.browse;

import app.core.BackupEntry;

/**
 * Told which icon a browsed entry shows and when browsing is cancelled.
 */
public interface ilib3c_ui_browse_listener {
    int getIcon(BackupEntry backupEntry);
    void onCancelled();
}
