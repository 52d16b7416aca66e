/*
 * Wraps a storage-access-framework document URI with a Context and runs document queries and
 * operations through DocumentsContract and ContentResolver. fromTreeUri creates the root wrapper,
 * and createDirectory and listFiles create children that keep this object as parent and share its
 * context. Each method switches on mode: mode 1 objects, built with a context and URI, run every
 * operation, while mode 0 objects, built from a parent alone, throw UnsupportedOperationException
 * for createDirectory, listFiles and renameTo. Name, type, size and existence lookups go through
 * ReportHelper.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public final class DocumentFile {
    /**
     * 0 for objects built from a parent alone, 1 for those built with a context and URI.
     */
    public int mode;
    public final DocumentFile parent;
    public Context context;
    /**
     * Not final because renameTo replaces it with the URI the provider returns.
     */
    public Uri uri;

    public DocumentFile(DocumentFile documentFile) {
        this(documentFile, (byte) 0);
        this.mode = 0;
    }

    public DocumentFile(DocumentFile documentFile, byte b) {
        this.parent = documentFile;
    }

    public DocumentFile(DocumentFile documentFile, Context context, Uri uri) {
        this(documentFile, (byte) 0);
        this.mode = 1;
        this.context = context;
        this.uri = uri;
    }

    public static DocumentFile fromTreeUri(Context context, Uri uri) {
        String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
        // A URI that already names a document uses that document's id instead of the tree's root
        // id.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            treeDocumentId = DocumentsContract.getDocumentId(uri);
        }
        if (treeDocumentId != null) {
            Uri uriBuildDocumentUriUsingTree = DocumentsContract.buildDocumentUriUsingTree(uri, treeDocumentId);
            if (uriBuildDocumentUriUsingTree != null) {
                return new DocumentFile(null, context, uriBuildDocumentUriUsingTree);
            }
            StringBuilder sb = new StringBuilder("Failed to build documentUri from a tree: ");
            sb.append(uri);
            throw new NullPointerException(sb.toString());
        }
        // With no document id a warning is logged and null is returned, so callers must check for
        // null.
        LogUtils.logWarning(uri, "Could not get document ID from Uri: ");
        return null;
    }

    public final DocumentFile createDirectory(String str) {
        DocumentFile documentFileWrap;
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                Context context = this.context;
                Uri uri = this.uri;
                Uri uri2 = null;
                try {
                    // Any exception from the provider is swallowed; both that and a null result
                    // make this method return null.
                    uri2 = DocumentsContract.createDocument(context.getContentResolver(), uri, "vnd.android.document/directory", str);
                } catch (Exception unused) {
                }
                if (uri2 != null) {
                    documentFileWrap = new DocumentFile(this, context, uri2);
                } else {
                    documentFileWrap = null;
                }
                return documentFileWrap;
        }
    }

    public final boolean exists() {
        switch (this.mode) {
            case 0:
                // Both branches look up the same context and URI.
                return ReportHelper.documentExists(this.context, this.uri);
            default:
                return ReportHelper.documentExists(this.context, this.uri);
        }
    }

    public final String getName() {
        switch (this.mode) {
            case 0:
                return ReportHelper.queryString(this.context, this.uri, "_display_name");
            default:
                return ReportHelper.queryString(this.context, this.uri, "_display_name");
        }
    }

    public final Uri getUri() {
        switch (this.mode) {
            case 0:
                return this.uri;
            default:
                return this.uri;
        }
    }

    public final boolean isFile() {
        switch (this.mode) {
            case 0:
                String strQueryString = ReportHelper.queryString(this.context, this.uri, "mime_type");
                // A missing, empty or directory MIME type counts as not a file, so an unreadable
                // document also reports false.
                if (strQueryString == null || "vnd.android.document/directory".equals(strQueryString) || TextUtils.isEmpty(strQueryString)) {
                    return false;
                }
                break;
            default:
                String strQueryString2 = ReportHelper.queryString(this.context, this.uri, "mime_type");
                if (strQueryString2 == null || "vnd.android.document/directory".equals(strQueryString2) || TextUtils.isEmpty(strQueryString2)) {
                    return false;
                }
                break;
        }
        return true;
    }

    public final long length() {
        switch (this.mode) {
            case 0:
                // Reads the provider's _size column as a long.
                return ReportHelper.queryLong(this.context, this.uri, "_size");
            default:
                return ReportHelper.queryLong(this.context, this.uri, "_size");
        }
    }

    public final DocumentFile[] listFiles() {
        DocumentFile[] documentFileArr;
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                ContentResolver contentResolver = this.context.getContentResolver();
                Uri uri = this.uri;
                // Children are listed through the tree URI built from this document's own id.
                Uri uriBuildChildDocumentsUriUsingTree = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
                Uri[] uriArr;
                ArrayList arrayList = new ArrayList();
                Cursor cursor = null;
                try {
                    // Only document ids are fetched, and each becomes a child URI under the same
                    // tree; a null cursor throws inside the try and is handled like any failed
                    // query.
                    cursor = contentResolver.query(uriBuildChildDocumentsUriUsingTree, new String[]{"document_id"}, null, null, null);
                    while (cursor.moveToNext()) {
                        arrayList.add(DocumentsContract.buildDocumentUriUsingTree(this.uri, cursor.getString(0)));
                    }
                } catch (Exception e2) {
                    // After a failure the ids gathered so far are still returned, so the array can
                    // be partial or empty but is never null.
                    Log.w("DocumentFile", "Failed query: " + e2);
                } finally {
                    if (cursor != null) {
                        try {
                            // Runtime exceptions from closing still propagate; checked ones are
                            // dropped.
                            ListUtils.closeQuietly(cursor);
                        } catch (RuntimeException e) {
                            throw e;
                        } catch (Exception unused) {
                        }
                    }
                }
                uriArr = (Uri[]) arrayList.toArray(new Uri[0]);
                documentFileArr = new DocumentFile[uriArr.length];
                for (int i = 0; i < uriArr.length; i++) {
                    documentFileArr[i] = new DocumentFile(this, this.context, uriArr[i]);
                }
                return documentFileArr;
        }
    }

    public final boolean renameTo(String str) {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                try {
                    Uri uriRenameDocument = DocumentsContract.renameDocument(this.context.getContentResolver(), this.uri, str);
                    if (uriRenameDocument != null) {
                        // The provider may return a different URI, so this object switches to it;
                        // a null result or any exception leaves the URI unchanged and returns
                        // false.
                        this.uri = uriRenameDocument;
                        return true;
                    }
                    return false;
                } catch (Exception unused) {
                    return false;
                }
        }
    }
}
