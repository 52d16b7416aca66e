/*
 * Passes one slice of a file channel to several digests at once. Each updateDigests call maps only
 * the requested part of the slice, read-only, and gives those same bytes to every digest.
 */
package app.core;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * A region of a file, read through a memory map when it is digested.
 */
public final class FileSection implements ChunkSource {
    private final FileChannel channel;
    private final long start;
    private final long size;

    public FileSection(FileChannel channel, long start, long size) {
        this.channel = channel;
        this.start = start;
        this.size = size;
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public void updateDigests(MessageDigest[] digests, long offset, int length) throws IOException {
        // The offset counts from the section start: start 100, offset 20 and length 8 map file
        // bytes 120 to 127.
        MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, start + offset, length);
        for (MessageDigest digest : digests) {
            // A digest update reads the buffer up to its limit, so it is rewound to 0 before each
            // digest.
            buffer.position(0);
            digest.update(buffer);
        }
    }
}
