/*
 * Immutable pair of a ZipEntry and a name string given alongside it.
 */
package app.core;

import java.util.zip.ZipEntry;

public final class ZipEntryRef {
    public final ZipEntry entry;
    public final String entryName;

    public ZipEntryRef(ZipEntry entry, String str) {
        this.entry = entry;
        this.entryName = str;
    }
}
