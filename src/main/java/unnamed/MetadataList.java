/*
 * The emoji metadata list of an emoji font, a FlatBuffers table inside the font's metadata table:
 * the buffer, the table's position and the position of its field offset table (vtable).
 */
package unnamed;

import java.nio.ByteBuffer;

public final class MetadataList {
    public ByteBuffer buffer;
    public int position;
    public int valuesOffset;
    public short formatVersion;

    /** The offset of a field from the table start, or 0 when the table doesn't hold the field. */
    public int offset(int field) {
        return field < buffer.getShort(valuesOffset) ? buffer.getShort(valuesOffset + field) : 0;
    }
}
