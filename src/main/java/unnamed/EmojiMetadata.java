/*
 * The metadata of one emoji: its index in the emoji metadata list of a metadata repository (the
 * SoundThemeManager emoji role), read on demand from the list.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class EmojiMetadata {
    public final SoundThemeManager repository;
    public final int index;

    public EmojiMetadata(SoundThemeManager repository, int index) {
        this.repository = repository;
        this.index = index;
    }

    /** The list entry of this emoji: element index of the vector in field 6 of the list. */
    public MetadataItem getItem() {
        MetadataList list = (MetadataList) repository.primary;
        ByteBuffer buffer = list.buffer;
        int field = list.offset(6) + list.position;
        int vector = field + buffer.getInt(field);
        int element = vector + 4 + index * 4;
        return new MetadataItem(buffer, element + buffer.getInt(element));
    }

    /** The code point at the given index of this emoji's code point vector (field 16). */
    public int getCodepointAt(int codepointIndex) {
        MetadataItem item = getItem();
        int field = item.offset(16);
        if (field == 0) return 0;
        int vector = field + item.position;
        vector += item.buffer.getInt(vector);
        return item.buffer.getInt(vector + 4 + codepointIndex * 4);
    }
}
