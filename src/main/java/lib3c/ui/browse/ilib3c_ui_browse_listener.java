package lib3c.ui.browse;

// SKELETON
public interface ilib3c_ui_browse_listener {
    int getIcon(BackupEntry backupEntry);
    void onCancelled();
}
