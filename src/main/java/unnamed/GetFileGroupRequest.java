/*
 * A value object that names a file group to fetch and says whether to verify its isolated
 * structure. Equality uses exactly these two fields, and groupName must be non-null for equals and
 * hashCode to work.
 */
package unnamed;

public final class GetFileGroupRequest {

    public final String groupName;

    public final boolean verifyIsolatedStructure;

    public GetFileGroupRequest(String groupName, boolean verifyIsolatedStructure) {
        super();
        this.groupName = groupName;
        this.verifyIsolatedStructure = verifyIsolatedStructure;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof GetFileGroupRequest) {
            GetFileGroupRequest request = (GetFileGroupRequest) other;
            return this.groupName.equals(request.groupName) && this.verifyIsolatedStructure == request.verifyIsolatedStructure;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int firstHash = this.groupName.hashCode() ^ 1000003;
        // The fields that are always constant contribute fixed terms.
        int nestedHash = ((firstHash * 1000003 ^ 0x79a31aac) * 1000003 ^ 0x79a31aac) * 1000003 ^ 1237;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag
        // switches the last term between them.
        return (this.verifyIsolatedStructure ? 1231 : 1237) ^ nestedHash * 1000003;
    }

    @Override
    public final String toString() {
        String groupName = this.groupName;
        boolean verifySetting = this.verifyIsolatedStructure;
        StringBuilder group = new StringBuilder("GetFileGroupRequest{groupName=");
        group.append(groupName);
        // The other options are written as fixed absent or false values because this class never
        // stores them.
        group.append(", accountOptional=Optional.absent(), variantIdOptional=Optional.absent(), preserveZipDirectories=false, verifyIsolatedStructure=");
        group.append(verifySetting);
        group.append("}");
        return group.toString();
    }
}
