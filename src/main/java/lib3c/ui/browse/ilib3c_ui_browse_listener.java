package lib3c.ui.browse;

// SKELETON
import app.core.BackupEntry;

public interface ilib3c_ui_browse_listener {
    int getIcon(BackupEntry backupEntry);
    void onCancelled();
}
