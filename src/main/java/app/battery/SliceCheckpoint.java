/*
 * Holds the position reached while extracting a file as five mutable public fields. Two
 * checkpoints with the same field values are equal and hash alike, so they can serve as map keys
 * as long as no field is changed after insertion.
 */
package app.battery;

import androidx.annotation.Nullable;

public final class SliceCheckpoint {
    public int fileExtractionStatus;
    public String filePath;
    public long fileOffset;
    public long remainingBytes;
    public int previousChunk;

    /**
     * Leaves status, offset, remaining bytes and chunk at 0 and the path at null.
     */
    public SliceCheckpoint() {}
    public SliceCheckpoint(int status, @Nullable String path, long offset, long remaining, int lastChunk) {
        this.fileExtractionStatus = status;
        this.filePath = path;
        this.fileOffset = offset;
        this.remainingBytes = remaining;
        this.previousChunk = lastChunk;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SliceCheckpoint)) return false;
        SliceCheckpoint c = (SliceCheckpoint) other;
        // The path is compared with a null check first, so two checkpoints with null paths are
        // equal and a null path never equals a non-null one.
        return this.fileExtractionStatus == c.fileExtractionStatus
                && (this.filePath == null ? c.filePath == null : this.filePath.equals(c.filePath))
                && this.fileOffset == c.fileOffset
                && this.remainingBytes == c.remainingBytes
                && this.previousChunk == c.previousChunk;
    }

    @Override
    public int hashCode() {
        // Each field is XORed into the running value, which is then multiplied by 1000003, and
        // previousChunk is XORed in last without a final multiply. Longs are folded by XORing
        // their high and low halves: an offset of 4294967297 gives 4294967296 ^ 1 shifted back,
        // which truncates to 0.
        return (((((((this.fileExtractionStatus ^ 1000003) * 1000003)
                ^ (this.filePath == null ? 0 : this.filePath.hashCode())) * 1000003)
                ^ (int)(this.fileOffset ^ (this.fileOffset >>> 32))) * 1000003)
                ^ (int)(this.remainingBytes ^ (this.remainingBytes >>> 32))) * 1000003
                ^ this.previousChunk;
    }

    @Override
    public String toString() {
        // The capacity is the path's length plus room for the fixed text; String.valueOf maps a
        // null path to "null", which matches what append prints for it.
        return new StringBuilder(String.valueOf(this.filePath).length() + 157)
                .append("SliceCheckpoint{fileExtractionStatus=").append(this.fileExtractionStatus)
                .append(", filePath=").append(this.filePath)
                .append(", fileOffset=").append(this.fileOffset)
                .append(", remainingBytes=").append(this.remainingBytes)
                .append(", previousChunk=").append(this.previousChunk)
                .append("}").toString();
    }
}
