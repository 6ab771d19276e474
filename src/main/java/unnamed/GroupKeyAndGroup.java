/*
 * Value pair of a GroupKey and a non-null DataFileGroup, with equality, hashing and text all built
 * from both parts.
 */
package unnamed;

public final class GroupKeyAndGroup {
    public final DataFileGroup group;
    public final GroupKey key;

    public GroupKeyAndGroup(GroupKey groupKey, DataFileGroup dataFileGroup) {
        this.key = groupKey;
        if (dataFileGroup != null) {
            this.group = dataFileGroup;
            return;
        }
        // A null group is reported through NullChecks.reportNull, and the throw null that follows
        // raises NullPointerException if that call returns, so the object is never built.
        NullChecks.reportNull("Null dataFileGroup");
        throw null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GroupKeyAndGroup)) {
            return false;
        }
        GroupKeyAndGroup groupKeyAndGroup = (GroupKeyAndGroup) obj;
        if (!this.key.equals(groupKeyAndGroup.key) || !this.group.equals(groupKeyAndGroup.group)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the two hashes with the constant 1000003, using the same two fields that equals
        // compares, so equal pairs hash equally.
        return ((this.key.hashCode() ^ 1000003) * 1000003) ^ this.group.hashCode();
    }

    @Override
    public String toString() {
        String groupKey = this.key.toString();
        String dataFileGroup = this.group.toString();
        return StringJoin.concat("GroupKeyAndGroup{groupKey=", groupKey, ", dataFileGroup=", dataFileGroup, "}");
    }
}
