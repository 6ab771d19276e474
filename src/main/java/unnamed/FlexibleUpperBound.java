/*
 * Holds a type reference together with an optional flexibility id, with value equality and hashing
 * over both fields. The id may be null, and two null ids count as equal. The type must be
 * non-null, or equals and hashCode throw.
 */
package unnamed;

public final class FlexibleUpperBound
{
    public TypeReference type;
    public String typeFlexibilityId;
    
    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof FlexibleUpperBound)) {
                return false;
            }
            final FlexibleUpperBound flexibleUpperBound = (FlexibleUpperBound)o;
            // The type is compared by its own equals, and the id by a null-tolerant comparison.
            if (!this.type.equals(flexibleUpperBound.type) || !NullChecks.areEqual(this.typeFlexibilityId, flexibleUpperBound.typeFlexibilityId)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        final int hashCodeOf = this.type.hashCode();
        final String typeFlexibilityId = this.typeFlexibilityId;
        int hashCode;
        if (typeFlexibilityId == null) {
            hashCode = 0;
        }
        else {
            hashCode = typeFlexibilityId.hashCode();
        }
        // This uses the usual 31-multiplier combination. For example, a type hash of 7 and a null
        // id give 7*31+0 = 217.
        return hashCodeOf * 31 + hashCode;
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("KmFlexibleTypeUpperBound(type=");
        sb.append(this.type);
        sb.append(", typeFlexibilityId=");
        sb.append(this.typeFlexibilityId);
        sb.append(')');
        return sb.toString();
    }
}
