/*
 * Value holder whose equals, hashCode and toString all use the member map and both flags, so two
 * instances are equal exactly when their maps are equal and both flags match.
 */
package unnamed;

import java.util.HashMap;

public final class FakeOverrideMembers {
    public final HashMap<Object, Object> members;
    public final boolean containsInheritedStatics;
    public final boolean containsPackagePrivate;


    public FakeOverrideMembers(HashMap members, boolean containsInheritedStatics, boolean containsPackagePrivate) {
        // The map is stored as passed, so later changes to it also change equality and the hash.
        this.members = members;
        this.containsInheritedStatics = containsInheritedStatics;
        this.containsPackagePrivate = containsPackagePrivate;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference is equal at once. Otherwise the other object must be a
        // FakeOverrideMembers with an equal map and identical flags.
        if (this != other) {
            if (other instanceof FakeOverrideMembers) {
                FakeOverrideMembers that = (FakeOverrideMembers) other;
                if (this.members.equals(that.members) && this.containsInheritedStatics == that.containsInheritedStatics && this.containsPackagePrivate == that.containsPackagePrivate) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31, where Boolean.hashCode gives 1231 for true and
        // 1237 for false. For example, an empty map with both flags false gives (0 + 1237) * 31 +
        // 1237 = 39584.
        int result = this.members.hashCode() * 31;
        result = (Boolean.hashCode(this.containsInheritedStatics) + result) * 31;
        return Boolean.hashCode(this.containsPackagePrivate) + result;
    }

    @Override
    public final String toString() {
        return "FakeOverrideMembers(members=" + this.members + ", containsInheritedStatics=" + this.containsInheritedStatics + ", containsPackagePrivate=" + this.containsPackagePrivate + ")";
    }
}
