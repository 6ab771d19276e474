/*
 * Metadata extension holding a list of items and a boolean flag, with value equality over both and
 * a shared TYPE_INFO descriptor.
 */
package unnamed;

import java.util.ArrayList;

public final class FlagList implements MetadataExtension {
    public static final ExtensionType TYPE_INFO = new ExtensionType(ReflectionFactory.INSTANCE.getKotlinClass(FlagList.class));
    public final ArrayList items = new ArrayList();
    public boolean flag;

    @Override
    public ExtensionType getDescriptor() {
        return TYPE_INFO;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        Class cls = null;
        if (other != null) {
            cls = other.getClass();
        }
        // Equality requires the exact FlagList class, and the flag is compared before the item
        // lists.
        if (!FlagList.class.equals(cls)) {
            return false;
        }
        other.getClass();
        FlagList that = (FlagList) other;
        if (this.flag != that.flag) {
            return false;
        }
        return ArrayUtils.objectsEqual(this.items, that.items);
    }

    @Override
    public int hashCode() {
        // Example: an empty item list hashes to 1 and a false flag to 1237, giving 1 + 1237 * 31 =
        // 38348.
        return this.items.hashCode() + (Boolean.hashCode(this.flag) * 31);
    }
}
