/*
 * Hands the files found by a FileLister straight to the owning FileListDialog, which shows them.
 */
package app.battery;

public final class FileListResultListener implements FileLister.ResultListener {
    public final FileListDialog owner;

    public FileListResultListener(FileListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onResults(StorageFile[] results) {
        owner.showFiles(results);
    }
}
