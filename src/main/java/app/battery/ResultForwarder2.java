package app.battery;

/**
 * Hands file listing results to the owning dialog's showFiles.
 */
public final class ResultForwarder2 implements FileLister.ResultListener {
    public final FileListDialog owner;

    public ResultForwarder2(FileListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onResults(StorageFile[] results) {
        owner.showFiles(results);
    }
}
