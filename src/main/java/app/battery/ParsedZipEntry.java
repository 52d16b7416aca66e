/*
 * Holds the fields read from one zip entry header together with its raw header bytes, and gives
 * them value semantics. Equality, hashing and the text form all cover every field, with the byte
 * array handled by content through Arrays rather than by identity.
 */
package app.battery;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Value wrapper to store parsed zip entry information.
 */
public final class ParsedZipEntry {
    public String name;
    public long size;
    public int compressionMethod;
    public boolean isPartial;
    public boolean isEndOfArchive;

    /**
     * A null name counts as not a directory; only a name ending in a slash does.
     */
    public final boolean isDirectory() {
        return name != null && name.endsWith("/");
    }

    /**
     * Method 0 is the zip format's stored (uncompressed) method.
     */
    public final boolean isStored() {
        return compressionMethod == 0;
    }

    /**
     * Compared and hashed by content, so two entries with separate but equal arrays are equal.
     */
    public byte[] headerBytes;

    /**
     * Leaves a null name, size 0, method 0 (so isStored is true) and both flags false.
     */
    public ParsedZipEntry() {
    }

    public ParsedZipEntry(@Nullable String name, long size, int compressionMethod, boolean isPartial, boolean isEndOfArchive, @Nullable byte[] headerBytes) {
        this.name = name;
        this.size = size;
        this.compressionMethod = compressionMethod;
        this.isPartial = isPartial;
        this.isEndOfArchive = isEndOfArchive;
        this.headerBytes = headerBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof ParsedZipEntry) {
            ParsedZipEntry that = (ParsedZipEntry) o;
            // Null-safe name check: two null names match, a null and a non-null do not.
            return (this.name == null ? that.name == null : this.name.equals(that.name)) &&
                    this.size == that.size &&
                    this.compressionMethod == that.compressionMethod &&
                    this.isPartial == that.isPartial &&
                    this.isEndOfArchive == that.isEndOfArchive &&
                    Arrays.equals(this.headerBytes, that.headerBytes);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiply-and-xor over the same fields equals compares, with prime 1000003, keeping
        // hashCode consistent with equals; booleans mix in 1231 or 1237 as Boolean.hashCode does.
        int h = 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        // Folds the 64-bit size into the int by xoring its halves; e.g. size 0x100000001 gives
        // 0x100000000, whose low 32 bits are 0.
        h ^= (size >>> 32) ^ size;
        h *= 1000003;
        h ^= compressionMethod;
        h *= 1000003;
        h ^= (isPartial) ? 1231 : 1237;
        h *= 1000003;
        h ^= (isEndOfArchive) ? 1231 : 1237;
        h *= 1000003;
        h ^= Arrays.hashCode(headerBytes);
        return h;
    }

    @Override
    public String toString() {
        String name = this.name;
        long size = this.size;
        int compressionMethod = this.compressionMethod;
        boolean isPartial = this.isPartial;
        boolean isEndOfArchive = this.isEndOfArchive;
        String headerBytes = Arrays.toString(this.headerBytes);
        // Capacity estimate: both variable strings plus 126 for the fixed labels and numbers;
        // String.valueOf turns a null name into "null".
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 126 + String.valueOf(headerBytes).length());
        sb.append("ZipEntry{name=").append(name).append(", size=").append(size).append(", compressionMethod=");
        sb.append(compressionMethod).append(", isPartial=").append(isPartial).append(", isEndOfArchive=");
        sb.append(isEndOfArchive).append(", headerBytes=");
        sb.append(headerBytes).append("}");
        return sb.toString();
    }
}
