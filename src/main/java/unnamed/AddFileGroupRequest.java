/*
 * A request value object carrying one DataFileGroup. Equality and hashing depend only on that
 * group. The text form always reports the account and variant as absent.
 */
package unnamed;

public final class AddFileGroupRequest {
    public final DataFileGroup fileGroup;

    public AddFileGroupRequest(DataFileGroup dataFileGroup) {
        this.fileGroup = dataFileGroup;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof AddFileGroupRequest) {
            AddFileGroupRequest other = (AddFileGroupRequest) object;
            // fileGroup must be non-null here and in hashCode.
            return this.fileGroup.equals(other.fileGroup);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes in the group's hash; the next step folds in only constants, so equal groups always
        // give equal hashes.
        int result = 1000003
                * (this.fileGroup.hashCode() ^ 1000003)
                ^ 2040732332;
        result = 1000003 * result ^ 2040732332;
        return result;
    }

    @Override
    public String toString() {
        return "AddFileGroupRequest{dataFileGroup=" + this.fileGroup.toString() + ", accountOptional=Optional.absent(), variantIdOptional=Optional.absent()}";
    }
}
