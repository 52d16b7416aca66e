/*
 * Wraps an androidx DocumentFile, a Storage Access Framework entry, as a FileBase so that content
 * URIs can be listed, read, written, created and named like files. Items come from a DocumentFile,
 * a StorageFile or a URI string. The string constructor percent-encodes and trims the URI,
 * resolves it by SDK level and, in some cases on SDK 21 to 29, walks the tree by child names.
 * toFile supplies the parent item: openOutputStream and setWritable use it to create a missing
 * file or folder, and getAbsolutePath climbs through it to rebuild a readable path. Names, paths
 * and lengths are cached in displayName, path and cachedLength.
 */
package app.battery;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import lib3c.AppContext;

public class DocumentFileItem extends FileBase {
    /**
     * When this is null the URI could not be resolved; every stream, listing and creation method
     * checks it first.
     */
    public DocumentFile document; // document file to work on
    /**
     * Cached name that getName prefers over the provider's name; it can be set even while the
     * document itself reports no name.
     */
    public String displayName; // display name

    /**
     * Takes the name at once, so getName needs no further provider query.
     */
    public DocumentFileItem(DocumentFile doc) {
        document = doc;
        displayName = doc.getName();
    }

    /**
     * Resolves through DocumentUtils and leaves displayName null, so getName reads the name from
     * the document on its first call.
     */
    public DocumentFileItem(StorageFile sfile) {
        document = DocumentUtils.getDocumentFile(AppContext.getContext(), sfile);
    }
    /**
     * Accepts a content URI string, partly encoded or not, or a plain path below KitKat; when the
     * URI cannot be resolved, document stays null and exists() is false.
     */
    public DocumentFileItem(String filepath) {
        // encode all chars after the last escape or the document root
        int slash = filepath.lastIndexOf('%');
        int docpos = filepath.indexOf("/document/");
        // start is just past the last '%' or just past "/document/" (10 characters), whichever is
        // later. Example: for ".../document/primary%3AMusic/My Song" the '%' wins, so the tail
        // "3AMusic/My Song" is encoded and rejoined after it, giving
        // "primary%3AMusic%2FMy%20Song".
        int start = Math.max(slash + 1, docpos + 10);
        // start is 9 when neither marker is found, so such strings are left unencoded; a marker
        // near the very beginning is skipped the same way.
        if (start > 10) {
            String tail = filepath.substring(start);
            try {
                // URLEncoder writes spaces as '+', so they are turned into %20; '/' becomes %2F,
                // the separator inside document ids.
                tail = URLEncoder.encode(tail, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                // keep the tail as is
            }
            filepath = filepath.substring(0, start) + tail;
        }

        // get rid of trailing slash or %2F
        if (filepath.lastIndexOf('/') == filepath.length() - 1)
            filepath = filepath.substring(0, filepath.length() - 1); // strip trailing slash
        // slash keeps this last %2F position and is reused below unless the name lookup reassigns
        // it.
        slash = filepath.lastIndexOf("%2F");
        if (slash == filepath.length() - 3)
            filepath = filepath.substring(0, filepath.length() - 3); // strip trailing %2F
        try {
            // Tree URIs need SDK 21 and single-document URIs need SDK 19; below that the string is
            // taken as a file path.
            if (StringUtils.hasSdk(Build.VERSION_CODES.LOLLIPOP)) {
                document = DocumentFile.fromTreeUri(AppContext.getContext(), Uri.parse(filepath));
            } else if (StringUtils.hasSdk(Build.VERSION_CODES.KITKAT)) {
                document = DocumentFile.fromSingleUri(AppContext.getContext(), Uri.parse(filepath));
            } else {
                document = DocumentFile.fromFile(new File(filepath));
            }
            if (document == null)
                return;
            // When the provider gives no name, the name is cut from the text after the last %2F
            // or, failing that, after %3A: "...%3AMusic%2FSong.mp3" gives "Song.mp3".
            if (document.getName() == null) {
                // searching for / and %2F doesn't work if originally the path was encoded and
                // now it is no
                slash = filepath.lastIndexOf("%2F");
                if (slash == -1)
                    slash = filepath.lastIndexOf("%3A");
                if (slash != -1) {
                    displayName = filepath.substring(slash + 3);
                }
            }

            // True on SDK 21 through 29 inclusive; only then is the child-by-child tree walk
            // tried.
            boolean badSdCard = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;

            // On SD-Card before Android 10, search directly
            if (badSdCard && slash != -1 && !filepath.substring(0, slash - 10).contains("%3A") && filepath.substring(slash).contains("%2F")) {
                // build the full path
                path = filepath.substring(0, slash) + decodePath(filepath.substring(slash));

                // search for the path on the tree
                int sep = filepath.indexOf("%2F");
                // The tree root is everything before the first %2F and relative is the rest: for
                // "...%3AA%2Fb%2Fc.txt" the root ends at "%3AA" and the parts become "b" and
                // "c.txt".
                String root = filepath.substring(0, sep);
                String relative = filepath.substring(sep + 3);
                DocumentFile cursor = DocumentFile.fromTreeUri(AppContext.getContext(), Uri.parse(root));
                String[] parts = decodePath(relative).split("/");
                // i counts the parts matched so far; the loop descends one level per part through
                // DocumentUtils.findChild and stops at the first miss.
                int i = 0;
                for (String part : parts) {
                    if (cursor != null) {
                        DocumentFile child = DocumentUtils.findChild(cursor, part);
                        if (child != null) {
                            i++;
                            cursor = child;
                            continue;
                        }
                    }
                    // we allow the final name even if it doesn't exist for new file creation
                    if (parts.length > 1 && i == parts.length - 1) {
                        // create/test test URI
                        cursor = DocumentFile.fromTreeUri(AppContext.getContext(), Uri.parse(cursor.getUri() + "%2F" + part));
                        // Only a miss on the last of two or more parts is tolerated. The cursor
                        // becomes a tree URI built by appending "%2F" and the name, so the file
                        // can be created later, and that name becomes displayName; any earlier
                        // miss, or a one-part path, sets cursor to null.
                        displayName = part;
                    } else
                        cursor = null;
                    break;
                }
                // document is replaced only when the walk ends on a DocumentFile; otherwise the
                // one resolved above is kept.
                if (cursor != null) {
                    if (cursor.getName() == null) {
                        // searching for / and %2F doesn't work if originally the path was encoded and
                        // now it is no
                        slash = filepath.lastIndexOf("%2F");
                        if (slash == -1)
                            slash = filepath.lastIndexOf("%3A");
                        if (slash != -1) {
                            displayName = filepath.substring(slash + 3);
                        }
                    }
                    document = cursor;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; document keeps whatever was assigned before
            // it was thrown.
            Log.e("3c.files", "Cannot create document " + filepath, e);
        }
    }

    @Override
    public String getContentType() {
        return super.getContentType();
    }

    /**
     * Creates a child of this document after decoding the percent-encoded name, and uses
     * text/plain when the MIME type is null or empty; returns null without a document or when the
     * provider creates nothing.
     */
    public DocumentFileItem createFile(String path, String mime) {
        if (document != null) {
            if (mime == null || mime.length() == 0)
                mime = "text/plain";
            DocumentFile newFile = document.createFile(mime, decodePath(path));

            if (newFile != null) {
                DocumentFileItem item = new DocumentFileItem(newFile);
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean exists() {
        // Reports only whether a DocumentFile was resolved, not whether the provider holds it;
        // canWrite is the call that asks the provider.
        return (document != null);
    }

    @Override
    public String getPath() {
        return getAbsolutePath();
    }

    @Override
    public OutputStream openOutputStream() {
        try {
            // A document that does not exist yet is created in the parent given by toFile, under
            // this item's name and content type. The new document and name then replace ours, so
            // the stream targets a real entry.
            if (!canWrite()) {
                DocumentFileItem created = ((DocumentFileItem) toFile()).createFile(getName(), super.getContentType());
                if (created != null && created.document != null) {
                    // replace our document (then we can write too)
                    document = created.document;
                    displayName = created.displayName;
                }
            }
            if (document != null) {
                // Mode "wt" opens for writing and truncates existing content; any failure yields
                // null.
                return AppContext.getContext().getContentResolver().openOutputStream(document.getUri(), "wt");
            }
        } catch (Exception e) {
            // no stream available
        }
        return null;
    }

    @Override
    public InputStream openInputStream() {
        try {
            if (document != null) {
                return AppContext.getContext().getContentResolver().openInputStream(document.getUri());
            }
        } catch (Exception e) {
            // no stream available
        }
        return null;
    }

    @Override
    public StorageFile toFile() {
        // Prefers getParentFile. When that is null, the parent URI is cut before the last %2F or
        // right after the last %3A: "...%3AMusic%2FSong.mp3" gives "...%3AMusic", and
        // "...%3AMusic" gives "...%3A".
        if (document != null) {
            DocumentFile parent = document.getParentFile();
            if (parent != null)
                return new DocumentFileItem(parent);

            // no parent available: derive it from the URI
            String uriStr = document.getUri().toString();
            int rootPos = uriStr.indexOf("/document/");
            
            if (rootPos != -1 && uriStr.length() > rootPos + 10) {
                int pos = uriStr.lastIndexOf("%2F");
                
                // With neither %2F nor %3A, pos becomes -1 + 3 = 2, and the check below then
                // returns null.
                if (pos == -1)
                    pos = uriStr.lastIndexOf("%3A") + 3;
                
                if (pos > 2 && pos < uriStr.length()) {
                    String parentStr = uriStr.substring(0, pos);
                    // A parent ending in %3A is the volume root and is returned only if it exists;
                    // a null result from this method is what stops the upward walk in
                    // getAbsolutePath.
                    DocumentFileItem item  = new DocumentFileItem(parentStr);
                    // a missing root parent is not returned
                    if (item.canWrite() || !parentStr.endsWith("%3A"))
                        return item;
                }
            }
        }
        return null;
    }

    @Override
    public String getName() {
        // A name set by the constructors or by listing wins, even when the provider would report
        // another.
        if (displayName != null)
            return displayName;
        if (document != null && document.getName() != null) {
            displayName = document.getName();
        }
        return displayName;
    }

    @Override
    public void getType() {
        // Leaves fileType unchanged when there is no document.
        if (document != null) {
            if (document.isDirectory())
                fileType = AppContext.FileType.Directory;
            else if (document.isFile())
                fileType = AppContext.FileType.File;
            else
                fileType = AppContext.FileType.Undefined;
        }
    }

    /**
     * Turns %xx sequences back into characters and, as URLDecoder does, '+' into a space; the
     * fallback only restores %2F as '/'.
     */
    public final String decodePath(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return encoded.replace("%2F", "/");
        }
    }

    @Override
    public Uri getUri() {
        if  (document != null)
            return document.getUri();
        return null;
    }

    @Override
    public String getAbsolutePath() {
        // The result is cached in path, which the tree-walk branch of the string constructor may
        // already have set; later calls return it unchanged, even if document is replaced.
        if (path == null) {
            if (document != null) {
                String docPath = document.getUri().toString();
                int index = docPath.indexOf("/document/");
                int startPos = index + 10;
                // startPos is 9 when "/document/" is missing, so only URIs that carry a document
                // id get decoded.
                if (startPos > 10) {
                    // with encoded document path "/" and "%2F" can be confused so decode everything
                    docPath = docPath.substring(0, startPos) + decodePath(docPath.substring(startPos));
                }

                // On newer Android, rebuild the path from the parent names
                if (StringUtils.isSdkAtLeast(29) && startPos > 10 && !docPath.substring(0, startPos - 10).contains("%3A")) {
                    // build the path by going up until the root
                    DocumentFileItem parent;
                    // On SDK 29 and later, for a tree part without %3A, the loop climbs through
                    // toFile and collects ancestor names root-first; cursorUri ends as the topmost
                    // ancestor's URI.
                    DocumentFileItem cursor = this;
                    ArrayList<String> paths = new ArrayList<>();
                    String cursorUri = null;
                    while ((parent = (DocumentFileItem) cursor.toFile()) != null) {
                        paths.add(0, parent.getName());
                        cursorUri = parent.getUri().toString();
                        cursor = parent;
                    }
                    // Applied only when at least one ancestor was found and the decoded id has no
                    // '/'. Example: ancestors R and Music of Song.mp3 collect [R, Music]; dropping
                    // R gives "<URI of R>/Music/Song.mp3".
                    if (paths.size() != 0 && !docPath.substring(startPos).contains("/")) {
                        // remove the root name
                        paths.remove(0);

                        // build the new path: we would need a slash where URI has not
                        StringBuilder strPath = new StringBuilder(Strings.concat(cursorUri, "/"));
                        for (String parentName: paths) {
                            strPath.append(parentName).append("/");
                        }
                        strPath.append(getName());

                        docPath = strPath.toString();
                    }
                }

                path = docPath;
            } else {
                // Without a document the path is the empty string, and it is cached like any other
                // result.
                path = "";
            }
        }
        return path;
    }

    @Override
    public boolean canExecute() {
        return true;
    }

    @Override
    public boolean canWrite() {
        // Reports whether the provider has the document; openOutputStream uses this to decide
        // whether to create the document first.
        if (document != null)
            return document.exists();
        return false;
    }

    @Override
    public boolean isFileSystemRoot() {
        return true;
    }

    @Override
    public String getDisplayName() {
        String path = getAbsolutePath();
        // Returns the part after "/document/" of the decoded path, or the whole path when that
        // marker is missing (index -1 + 10 = 9).
        int docpos = path.indexOf("/document/") + 10;
        if (docpos > 10)
            return path.substring(docpos);
        return path;
    }

    @Override
    public String getMimeType() {
        if (displayPath == null)
            displayPath = getAbsolutePath();
        return displayPath;
    }

    @Override
    public boolean copyTo(StorageFile dest) {
        if (document != null && !getName().equals(dest.getName()))
            return document.renameTo(decodePath(dest.getName()));
        return false;
    }

    @Override
    public long length() {
        // A value of -1 in cachedLength means not yet read; listFilesWithFilter pre-fills it for
        // files, so later calls skip the provider.
        if (cachedLength != -1)
            return cachedLength;
        long length = 0l;
        if (document != null) {
            length = cachedLength = document.length();
        }
        return length;
    }

    @Override
    public boolean isVirtual() {
        if (document != null)
            return document.delete();
        return false;
    }

    @Override
    public StorageFile[] listFilesWithFilter(ListCallback callback) {
        if (document != null) {
            ArrayList<StorageFile> list = new ArrayList<>();
            for (DocumentFile file : document.listFiles()) {
                String fileName = file.getName();
                // Entries without a name are skipped. Each kept item gets its name, its type and,
                // for files, its length copied from the listing, and the callback receives it with
                // null as its second argument.
                if (fileName != null) {
                    DocumentFileItem item = new DocumentFileItem(file);
                    file.lastModified();
                    if (file.isFile())
                        item.cachedLength = file.length();
                    item.displayName = fileName;
                    item.fileType = file.isFile() ? AppContext.FileType.File : AppContext.FileType.Directory;
                    list.add(item);
                    if (callback != null)
                        callback.onFileListed(item, null);
                }
            }
            return list.toArray(new StorageFile[0]);
        }
        return new StorageFile[0];
    }

    @Override
    public boolean setWritable(boolean b) {
        if (document != null) {
            // actually not existing, we create the folder instead
            DocumentFileItem parent = (DocumentFileItem) toFile();
            DocumentFile folder = null;
            if (parent != null && parent.document != null) {
                String folderName = decodePath(getName());
                folder = parent.document.createDirectory(folderName);
                if (folder != null)
                    document = folder;
                if (folder == null && parent.setWritable(false)) {
                    // we just recursively allowed the folder to be created: try again
                    folder = parent.document.createDirectory(folderName);
                    if (folder != null)
                        document = folder;
                }
                // rename to initial value to fix buggy document name
                if (folder != null && !folderName.equals(folder.getName())) {
                    document.renameTo(folderName);
                }
            }
            return (folder != null);
        }
        return false;
    }
}
