/*
 * Pairs a ScopeOwner with two raw HashSets, both created empty for each instance.
 */
package unnamed;

import java.util.HashSet;

public final class ScopeSets {
    public final HashSet firstSet = new HashSet();
    public final HashSet secondSet = new HashSet();
    public final ScopeOwner owner;

    public ScopeSets(ScopeOwner owner) {
        this.owner = owner;
    }
}
