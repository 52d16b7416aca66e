package app.core;

/**
 * A task over the files of a document folder: the folder the stored document paths are relative
 * to.
 */
public class DocumentTask {
    public final String root;

    public DocumentTask(String root) {
        this.root = root;
    }
}
