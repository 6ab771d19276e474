/*
 * One emoji's entry in the emoji metadata list, a FlatBuffers table: field 4 holds its id and
 * field 16 the vector of code points that make the emoji.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class MetadataItem {
    public final ByteBuffer buffer;
    public final int position;

    public MetadataItem(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /** The offset of a field from the table start, or 0 when the table doesn't hold the field. */
    public int offset(int field) {
        int vtable = position - buffer.getInt(position);
        return field < buffer.getShort(vtable) ? buffer.getShort(vtable + field) : 0;
    }
}
