/*
 * Restricts reads on a PatchSource to one fixed range, turning offsets relative to the slice into
 * offsets of the source and refusing any read that reaches past the range.
 */
package app.battery;

import java.io.IOException;
import java.io.InputStream;

/**
 * A window of a PatchSource: [start, end) of the underlying source.
 */
public final class PatchSourceSlice implements PatchSource {
    public final PatchSource source;
    public final long start;
    public final long end;

    public PatchSourceSlice(PatchSource source, long start, long length) {
        this.source = source;
        this.start = start;
        this.end = start + length;
    }

    @Override
    public InputStream openStream(long offset, long length) throws IOException {
        // Offsets are relative to start. For example, with start 100 and length 50, end is 150:
        // openStream(40, 10) reads source bytes 140 to 150, but openStream(45, 10) throws because
        // 155 > 150.
        if (offset < 0 || length < 0 || start + offset + length > end) {
            throw new IOException("Slice read outside [" + start + ", " + end + ")");
        }
        return source.openStream(start + offset, length);
    }
}
