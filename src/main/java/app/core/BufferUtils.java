package app.core;

public abstract class BufferUtils {

    /**
     * Index i holds the lowercase ASCII digit for value i, so HEX_DIGITS[10] is 'a'.
     */
    public static final byte[] HEX_DIGITS = "0123456789abcdef".getBytes(TextCharsets.DEFAULT);

    /** Returns the string up to but not including the next line break. */
    public static final String readUtf8Line(Buffer2 buffer, long newline) {
        // newline is the index of '\n'. The newline > 0 test keeps an empty line from reading
        // index -1. For "ab\r\n", newline is 3: two bytes are read and two skipped.
        if (newline > 0 && buffer.getByte(newline - 1) == (byte) '\r') {
            // Read everything until '\r\n', then skip the '\r\n'.
            String result = buffer.readString(newline - 1, TextCharsets.DEFAULT);
            buffer.skip(2);
            return result;

        } else {
            // Read everything until '\n', then skip the '\n'.
            String result = buffer.readString(newline, TextCharsets.DEFAULT);
            buffer.skip(1);
            return result;
        }
    }

    /**
     * Walks the trie of {@code options} over the bytes of {@code source} and returns the index of the
     * matching option, or -1 if none matches.
     *
     * <p>If the buffer ends before a match is decided, -2 is returned when {@code selectTruncated} is
     * set, and the best complete match found so far otherwise.
     */
    public static final int selectPrefix(Buffer2 source, SelectOptions options, boolean selectTruncated) {
        // Segments form a ring; arriving back at head means there is no more data.
        BufferSegment buffHead = source.head;

        if (buffHead == null) {
            return selectTruncated ? -2 : -1;
        }

        BufferSegment seg = buffHead;
        byte[] data = seg.data;
        int pos = seg.pos;
        int limit = seg.limit;
        int[] prefixTrie = options.trie;

        int prefixIdx = 0;
        BufferSegment prefixScan = seg;
        int bestSoFar = -1;
        // Each trie node begins with a byte count and an option index, which is -1 when none ends
        // there. A negative count -n means a run of n bytes follows, then one follow-up. A count n
        // of zero or more means n candidate bytes followed by n follow-ups.
        pathing:
        while (true) {
            final int scanByte = prefixTrie[prefixIdx++];
            final int possiblePrefix = prefixTrie[prefixIdx++];
            if (possiblePrefix != -1) {
                // Records the latest option that is a complete prefix of the bytes read, to return
                // on a later miss.
                bestSoFar = possiblePrefix;
            }
            if (prefixScan == null) break;
            int followup;
            if (scanByte < 0) {
                // A run of bytes that must all match in sequence
                final int followups = scanByte * -1;
                final int trieLimit = prefixIdx + followups;

                while (true) {
                    final int sourceByte = data[pos++] & 0xFF;
                    if (sourceByte != prefixTrie[prefixIdx++]) {
                        // Fast-path miss.
                        return bestSoFar;
                    }

                    final boolean scanComplete = prefixIdx == trieLimit;
                    if (pos == limit) {
                        // On current segment limit, advance and re-read from the next segment
                        prefixScan = prefixScan.next;
                        pos = prefixScan.pos;
                        data = prefixScan.data;
                        limit = prefixScan.limit;
                        if (prefixScan == buffHead) {
                            if (!scanComplete) {
                                // The buffer ends in the middle of the run
                                break pathing;
                            }
                            // The run ended exactly at the buffer's end. The next node's option is
                            // still recorded before the loop stops.
                            prefixScan = null;
                        }
                    }

                    if (scanComplete) {
                        followup = prefixTrie[prefixIdx];
                        break;
                    }
                }

            } else {
                // Linear scan for first byte, then use trie again
                final int sourceByte = data[pos++] & 0xFF;
                final int lastPrefix = prefixIdx + scanByte;
                while (true) {
                    if (prefixIdx == lastPrefix) {
                        // The remaining subtrie is known to be a mismatch already
                        return bestSoFar;
                    }
                    if (sourceByte == prefixTrie[prefixIdx]) {
                        // Each candidate's follow-up sits scanByte slots after it.
                        followup = prefixTrie[prefixIdx + scanByte];
                        if (pos == limit) {
                            prefixScan = prefixScan.next;
                            pos = prefixScan.pos;
                            data = prefixScan.data;
                            limit = prefixScan.limit;
                            if (prefixScan == buffHead) {
                                prefixScan = null;
                            }
                        }
                        break;
                    }

                    prefixIdx++;
                }
            }

            // A non-negative follow-up is a match, a negative one points into the trie
            if (followup >= 0) {
                return followup;
            }
            // A negative follow-up is the negated offset of the next node.
            prefixIdx = -followup;
        }
        // Only reached when the data ran out. -2 tells the caller that more bytes could change the
        // result.
        return selectTruncated ? -2 : bestSoFar;
    }


}
