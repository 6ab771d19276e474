/*
 * Locates an emoji metadata table inside a mapped font-style file and returns a MetadataList
 * pointing into that buffer. It walks the big-endian table directory for the table tag in the
 * first loop, then that table's own directory for either entry tag, then switches to little-endian
 * to read the entry header. Every failed lookup ends in Preconditions2.fail with the same message.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public abstract class MetadataParser {

    public static MetadataList parseMetadata(MappedByteBuffer mappedByteBuffer) {
        // Duplicating leaves the caller's buffer position and byte order unchanged; the returned
        // list keeps this duplicate.
        ByteBuffer buffer = mappedByteBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Skips the 4-byte version; the unsigned 16-bit table count follows.
        buffer.position(buffer.position() + 4);
        int recordCount = buffer.getShort() & 0xFFFF;
        // More than 100 tables is treated as unreadable input.
        if (recordCount > 100) {
            Preconditions2.fail("Cannot read metadata.");
            return null;
        }
        // Skips the remaining 6 header bytes so each 16-byte record can be read in turn.
        buffer.position(buffer.position() + 6);
        long offset = -1;
        for (int i = 0; i < recordCount; i++) {
            int key = buffer.getInt();
            // Each record is the tag, a skipped 4-byte field, the unsigned table offset and a
            // skipped 4-byte length.
            buffer.position(buffer.position() + 4);
            long value = buffer.getInt() & 0xFFFFFFFFL;
            buffer.position(buffer.position() + 4);
            // 'meta' table tag
            if (1835365473 == key) {
                offset = value;
                break;
            }
        }
        if (offset == -1) {
            Preconditions2.fail("Cannot read metadata.");
            return null;
        }
        // skip to the start of the table found above
        int count = (int)(offset - buffer.position());
        buffer.position(buffer.position() + count);
        // skip the fixed header fields before the entry count
        buffer.position(buffer.position() + 12);
        // Entry count is read as unsigned; each entry is 12 bytes of tag, offset from the table
        // start and a skipped field.
        long numberOfDirectoryEntries = buffer.getInt() & 0xFFFFFFFFL;
        for (int i = 0; i < numberOfDirectoryEntries; i++) {
            int tag = buffer.getInt();
            long offsetValue = buffer.getInt() & 0xFFFFFFFFL;
            buffer.getInt();
            // 'Emji' or 'emji' tag
            if (1164798569 == tag || 1701669481 == tag) {
                // Entry offsets are relative to the table, so the table offset is added to reach
                // the entry data.
                buffer.position((int) (offsetValue + offset));
                MetadataList header = new MetadataList();
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                // Absolute reads leave the position unchanged; e.g. position 1000 with header size
                // 12 gives dataStart 1012, and an int 8 stored there gives valuesOffset 1004,
                // where the format version short is read.
                int headerSize = buffer.getInt(buffer.position());
                int dataStart = buffer.position() + headerSize;
                int valuesOffset = dataStart - buffer.getInt(dataStart);
                header.buffer = buffer;
                header.position = dataStart;
                header.valuesOffset = valuesOffset;
                header.formatVersion = buffer.getShort(valuesOffset);
                return header;
            }
        }
        Preconditions2.fail("Cannot read metadata.");
        return null;
    }
}
