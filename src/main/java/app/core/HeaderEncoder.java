/*
 * Encodes lists of header name/value pairs into an HPACK header block written to output. For each
 * header, encodeHeaders chooses a full index match, a name-only match or a literal, searching
 * first a slice of the static table and then the dynamic table held in table. Inserted entries
 * fill table from its end toward head, newest first, and insertEntry evicts the oldest entries to
 * keep tableBytes within maxTableSize. Strings go through writeString, which uses Huffman coding
 * only when that is shorter, and integers go through the prefix encoding in encodeInteger.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;

public final class HeaderEncoder {
    public final Buffer2 output;
    /**
     * Sum of the size of the entries currently in table; it is compared against maxTableSize on
     * each insert.
     */
    public int tableBytes;
    /**
     * Live entries occupy indices head+1 through length-1, with the newest at head+1 and the
     * oldest at the last index.
     */
    public HeaderField[] table;
    /**
     * Index of the next free slot, one below the newest entry.
     */
    public int head;
    public int entryCount;

    /**
     * When set, the next encodeHeaders call writes table size updates before any header.
     */
    public boolean sizeUpdatePending;
    /**
     * Smallest limit seen since the last update was written; Integer.MAX_VALUE means no lower
     * limit is pending.
     */
    public int minTableSize;
    public int maxTableSize;

    public HeaderEncoder(Buffer2 output) {
        this.output = output;
        this.minTableSize = Integer.MAX_VALUE;
        this.maxTableSize = 4096;
        this.table = new HeaderField[8];
        this.head = this.table.length - 1;
    }

    /**
     * Removes entries from the end of table, oldest first, until at least headerBlockByteSize
     * bytes are freed. For example, freeing 40 bytes when the two oldest entries are 32 and 40
     * bytes removes both, because the loop stops only once the running total covers the request.
     * Zero or negative input does nothing.
     */
    public void evict(int headerBlockByteSize) {
        if ((headerBlockByteSize <= 0)) {
            return;
        }
        int entriesToRemove = 0;
        int bytesToRemove = headerBlockByteSize;
        for (int j = (this.table.length - 1); ((j >= this.head) && (bytesToRemove > 0)); --j) {
            HeaderField table1 = this.table[j];
            bytesToRemove -= table1.size;
            int i = this.tableBytes;
            HeaderField table2 = this.table[j];
            this.tableBytes = i - table2.size;
            this.entryCount--;
            ++entriesToRemove;
        }
        HeaderField[] table3 = this.table;
        int i2 = this.head;
        // entryCount has already been reduced at this point, so only the surviving entries are
        // shifted up by entriesToRemove slots, which keeps them packed against the end.
        System.arraycopy(table3, i2 + 1, table3, i2 + 1 + entriesToRemove, entryCount);
        // Clears the vacated low slots so that they hold no stale references; head then moves up
        // by the same count.
        Arrays.fill(this.table, this.head + 1, this.head + 1 + entriesToRemove, null);
        this.head += entriesToRemove;
    }

    public void insertEntry(HeaderField entry) {
        int entrySize = entry.size;
        // An entry larger than the whole table empties the table and is not added.
        if ((entrySize > maxTableSize)) {
            ArrayUtils.clearRange(this.table, 0, this.table.length);
            this.head = this.table.length - 1;
            this.entryCount = 0;
            this.tableBytes = 0;
            return;
        }
        int i = maxTableSize;
        int maxEntrySize = i;
        // Number of bytes over the limit once this entry is added; for example, tableBytes 4000
        // plus an entry of 200 against 4096 evicts 104 bytes, and evict ignores zero or negative
        // values.
        int bytesToEvict = tableBytes + entrySize - maxEntrySize;
        evict(bytesToEvict);
        // When the array grows, the old contents are copied into the upper half of a doubled array
        // so that their order from the end is kept, and head then points just below them.
        if ((entryCount + 1 > table.length)) {
            HeaderField[] newArr = new HeaderField[table.length * 2];
            System.arraycopy(table, 0, newArr, table.length, table.length);
            this.head = this.table.length - 1;
            this.table = newArr;
        }
        // The new entry goes into slot head, and head moves down one.
        int curHead = head;
        head = curHead - 1;
        this.table[curHead] = entry;
        entryCount = entryCount + 1;
        this.tableBytes += entrySize;
    }

    /**
     * Writes a length-prefixed string and uses the Huffman form only if its bit total, rounded up
     * to whole bytes, is smaller than the raw length; the 0x80 flag on the length marks that form.
     * For example, 10 bytes needing 70 code bits give (70+7)>>3 = 9, which is less than 10, so
     * Huffman coding is used.
     */
    public void writeString(BufferHandle data) {
        int bits = 0;
        long huffmanBytes = 0L;
        int value;
        for (int i = 0, limit = data.size(); i < limit; ++i) {
            value = data.getByte(i) & 0xFF;
            huffmanBytes += HuffmanTable.codeLengths[value];
        }
        if (((int) (huffmanBytes + 7 >> 3) < data.size())) {
            Buffer2 huffmanBuffer = new Buffer2();
            long current = 0L;
            for (int i2 = 0, limit = data.size(); i2 < limit; ++i2) {
                value = data.getByte(i2) & 0xFF;
                int nbits = HuffmanTable.codeLengths[value];
                int b = HuffmanTable.codes[value];
                current <<= nbits;
                current |= (long) b;
                bits += nbits;
                // A byte is emitted whenever at least eight code bits are pending, taking the
                // topmost pending bits.
                while (bits >= 8) {
                    bits -= 8;
                    huffmanBuffer.writeByte((int) (current >> bits));
                }
            }
            // Pads the last partial byte with 1 bits; 3 leftover bits are followed by 0xFF >>> 3 =
            // 0x1F, which is five 1 bits.
            if ((bits > 0)) {
                current <<= 8 - bits;
                current |= 0xFF >>> bits;
                huffmanBuffer.writeByte((int) current);
            }
            BufferHandle huffman = huffmanBuffer.readBytes(huffmanBuffer.size);
            encodeInteger(huffman.size(), 0x7F, 0x80);
            huffman.write(output, huffman.size());
        } else {
            encodeInteger(data.size(), 0x7F, 0);
            data.write(output, data.size());
        }
    }

    public void encodeHeaders(ArrayList<HeaderField> headerBlock) {
        // Pending size changes are written before any header: first the smallest limit if it fell
        // below the current one, then the current maximum, each with the 0x20 flag and a 5-bit
        // prefix.
        if (sizeUpdatePending) {
            if (minTableSize < maxTableSize) {
                encodeInteger(minTableSize, 0x1F, 0x20);
            }
            sizeUpdatePending = false;
            minTableSize = Integer.MAX_VALUE;
            encodeInteger(maxTableSize, 0x1F, 0x20);
        }
        for (int i = 0, size = headerBlock.size(); i < size; ++i) {
            HeaderField header = headerBlock.get(i);
            BufferHandle name = header.name.normalize();
            BufferHandle value = header.value;
            int headerIndex = -1;
            int headerNameIndex = -1;

            Integer staticIndex = (Integer) StaticHeaderTable.nameIndex.get(name);
            if (((staticIndex != null))) {
                // Static table indices start at 1, so the stored 0-based position is shifted up by
                // one.
                headerNameIndex = staticIndex + 1;
                if (((2 <= headerNameIndex) && (headerNameIndex < 8))) { // Only search a subset of the static header table.
                    // The value is checked against the matched static entry and then against the
                    // entry after it; a match on the second entry gives the name index plus one.
                    if (WidgetHelper.equalsNullSafe(StaticHeaderTable.entries[(headerNameIndex - 1)].value, value)) {
                        headerIndex = headerNameIndex;
                    } else if (WidgetHelper.equalsNullSafe(StaticHeaderTable.entries[(headerNameIndex)].value, value)) {
                        headerIndex = headerNameIndex + 1;
                    }
                }
            }

            if ((headerIndex == -1)) {
                // Scans the dynamic table from newest to oldest; its indices continue after the
                // static table, so the newest entry gets the static length plus 1.
                for (int j = (head + 1), length = table.length; j < length; ++j) {
                    HeaderField table1 = table[j];
                    if (WidgetHelper.equalsNullSafe(table1.name, name)) {
                        HeaderField table2 = table[j];
                        if (WidgetHelper.equalsNullSafe(table2.value, value)) {
                            headerIndex = StaticHeaderTable.entries.length + (j - head);
                            break;
                        } else if ((headerNameIndex == -1)) {
                            // Only the first name-only match is kept, but a later full match still
                            // takes over as headerIndex.
                            headerNameIndex = StaticHeaderTable.entries.length + (j - head);
                        }
                    }
                }
            }

            if ((headerIndex != -1)) {
                // Indexed Header Field.
                encodeInteger(headerIndex, 0x7F, 0x80);
            } else if ((headerNameIndex == -1)) {
                // With neither the name nor the value indexed, 0x40 starts a literal with a
                // literal name, and the header is then added to the dynamic table.
                output.writeByte(0x40);
                writeString(name);
                writeString(value);
                insertEntry(header);
            } else {
                if (((name.startsWith(HeaderField.PSEUDO_PREFIX, HeaderField.PSEUDO_PREFIX.size()) && !(WidgetHelper.equalsNullSafe(HeaderField.INDEXED_PSEUDO_NAME, name))))) {
                    // Pseudo-headers other than INDEXED_PSEUDO_NAME are written without indexing
                    encodeInteger(headerNameIndex, 0x0F, 0x00);
                    writeString(value);
                } else {
                    // The name is sent by index with the 0x40 form, which also adds the full
                    // header to the dynamic table.
                    encodeInteger(headerNameIndex, 0x3F, 0x40);
                    writeString(value);
                    insertEntry(header);
                }
            }
        }
    }

    /**
     * Values below prefixMask fit in one byte together with the flag bits. Larger values fill the
     * prefix, then continue in 7-bit groups, lowest group first, with 0x80 set on every group
     * except the last. For example, with mask 0x1F the value 1337 is written as bits|0x1F, then
     * 1306 as 0x9A and 0x0A.
     */
    public void encodeInteger(int i, int prefixMask, int bits) {
        if ((i < prefixMask)) {
            output.writeByte(bits | i); // Fits in a single byte.
            return;
        }
        output.writeByte(bits | prefixMask); // Prefix full.
        i -= prefixMask;
        while (i >= 0x80) {
            int b = i & 0x7F;
            output.writeByte((b | 0x80));
            i >>>= 7;
        }
        output.writeByte(i);
    }
}
