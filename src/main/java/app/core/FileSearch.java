/*
 * Expands a slash-separated path pattern by recursion. search splits the path, and collect walks
 * the parts, adding one to the base path at each step. At each "*" it lists the base folder and
 * recurses once per child. When the parts run out, an existing match is added to the result.
 */
package app.core;

import java.util.ArrayList;

/**
 * Finds the files a path names; a "*" part of the path matches every entry of its folder.
 * Kind 1 finds folders only.
 */
public final class FileSearch {
    public final int kind;

    public FileSearch(int kind) {
        this.kind = kind;
    }

    public BackupEntry[] search(String path) {
        ArrayList<BackupEntry> found = new ArrayList<>();
        String[] parts = path.split("/");
        collect(path.startsWith("/") ? "/" : "", parts, 0, found);
        return found.toArray(new BackupEntry[0]);
    }

    private void collect(String base, String[] parts, int index, ArrayList<BackupEntry> found) {
        // Empty parts from leading, doubled or trailing slashes are skipped, so "//a" resolves
        // like "/a".
        while (index < parts.length && parts[index].isEmpty()) {
            index++;
        }
        if (index == parts.length) {
            BackupEntry entry = FileFactory.get(base);
            // With kind 1, an existing match that is not a folder is dropped.
            if (entry.exists() && (kind != 1 || entry.file.isDirectory())) {
                found.add(entry);
            }
            return;
        }
        String prefix = base.isEmpty() || base.endsWith("/") ? base : base + "/";
        if (!parts[index].equals("*")) {
            collect(prefix + parts[index], parts, index + 1, found);
            return;
        }
        // A relative pattern starting with "*" lists the working folder "."; a null listing ends
        // that branch with no matches.
        BackupEntry[] children = FileFactory.get(base.isEmpty() ? "." : base).listFiles();
        if (children == null) {
            return;
        }
        for (BackupEntry child : children) {
            collect(prefix + child.getName(), parts, index + 1, found);
        }
    }
}
