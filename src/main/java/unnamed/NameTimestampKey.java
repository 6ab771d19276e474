/*
 * Equality key made of a name and a boxed timestamp; equals and hashCode both use the two fields.
 */
package unnamed;

public final class NameTimestampKey {
    public final String name;
    public final Long timestamp;

    /**
     * The long is boxed here, so timestamp is never null for objects built by this constructor,
     * although equals and hashCode still allow for null.
     */
    public NameTimestampKey(String name, long timestamp) {
        this.name = name;
        this.timestamp = Long.valueOf(timestamp);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Identical references skip every check and fall through to true.
        if (this != obj) {
            if (!(obj instanceof NameTimestampKey)) {
                return false;
            }
            NameTimestampKey nameTimestampKey = (NameTimestampKey) obj;
            // name must be non-null; a null name throws here and in hashCode.
            if (!this.name.equals(nameTimestampKey.name)) {
                return false;
            }
            Long ownTimestamp = this.timestamp;
            Long otherTimestamp = nameTimestampKey.timestamp;
            if (ownTimestamp != null) {
                if (!ownTimestamp.equals(otherTimestamp)) {
                    return false;
                }
            } else if (otherTimestamp != null) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // 31 times the name hash plus the timestamp hash: name hash 2 and timestamp 5 give 67.
        int hash = this.name.hashCode() * 31;
        Long ownTimestamp = this.timestamp;
        return hash + (ownTimestamp != null ? ownTimestamp.hashCode() : 0);
    }
}
