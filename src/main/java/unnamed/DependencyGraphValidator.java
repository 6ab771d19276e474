/*
 * Validates a list of dependency entries by checking for duplicate providers and then for
 * dependency cycles. Each entry becomes one node, filed in a map under a key made from each class
 * it provides and whether its type is non-zero. Requirements with injection 0 are then turned into
 * edges between nodes. Nodes that nothing depends on are peeled off repeatedly. If fewer nodes are
 * peeled than there are entries, the nodes still holding both dependents and dependencies are
 * reported in a DependencyCycleException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DependencyGraphValidator {

    /**
     * Each list element must be a DependencyEntry; the method returns normally only when no
     * duplicate and no cycle is found.
     */
    public static void validateGraph(final ArrayList list) {
        final HashMap map = new HashMap(list.size());
        for (final Object item : list) {
            final DependencyEntry dependencyEntry = (DependencyEntry) item;
            final ScopeSets node = new ScopeSets(dependencyEntry);
            for (final Class key : (Set<Class>) dependencyEntry.providedClasses) {
                // Type-0 entries go under keys with a false flag and all other types under a true
                // flag, so the two groups never collide.
                final DependencyKey dependencyKey = new DependencyKey(key, dependencyEntry.type != 0);
                if (!map.containsKey(dependencyKey)) {
                    map.put(dependencyKey, new HashSet());
                }
                final Set providers = (Set)map.get(dependencyKey);
                // Under a false-flag key, a second type-0 provider of the same class fails; for
                // example, two type-0 entries both providing class X throw. True-flag keys may
                // hold many providers.
                if (!providers.isEmpty() && dependencyEntry.type == 0) {
                    ErrorThrower.throwIllegalArgumentPair(key, "Multiple components provide ",
                            ".");
                    return;
                }
                providers.add(node);
            }
        }
        for (Iterator nodeSets = map.values().iterator(); nodeSets.hasNext();) {
            final Set nodes = (Set)nodeSets.next();
            final Iterator nodeIterator = nodes.iterator();
            while (nodeIterator.hasNext()) {
                final ScopeSets node = (ScopeSets)nodeIterator.next();
                for (final DependencyRequirement dependencyRequirement : (Set<DependencyRequirement>) node.owner.dependencies) {
                    // Only injection-0 requirements create edges; other requirements play no part
                    // in cycle detection.
                    if (dependencyRequirement.injection == 0) {
                        final Set dependencyNodes = (Set)map.get(new DependencyKey(dependencyRequirement.dependencyClass, dependencyRequirement.type == 2));
                        // A requirement with no registered provider adds no edge and raises no
                        // error here.
                        if (dependencyNodes == null) {
                            continue;
                        }
                        for (final ScopeSets dependencyNode : (Set<ScopeSets>) dependencyNodes) {
                            // firstSet holds what this node depends on, and secondSet holds the
                            // nodes that depend on it.
                            node.firstSet.add(dependencyNode);
                            dependencyNode.secondSet.add(node);
                        }
                    }
                }
            }
        }
        // A node that provides several classes sits in several map values, so this set gathers
        // each node once.
        final HashSet allNodes = new HashSet();
        final Iterator valueIterator = map.values().iterator();
        while (valueIterator.hasNext()) {
            allNodes.addAll((Collection)valueIterator.next());
        }
        final HashSet roots = new HashSet();
        for (final ScopeSets candidate : (HashSet<ScopeSets>) allNodes) {
            if (candidate.secondSet.isEmpty()) {
                roots.add(candidate);
            }
        }

        // repeatedly remove nodes nobody depends on; whatever remains is part of a cycle
        int processed = 0;
        // Example: with A depending on B, A starts as a root, and removing it empties B's
        // secondSet, so B becomes a root too; processed reaches 2. With A and B depending on each
        // other, neither starts as a root, so processed stays 0.
        while (!roots.isEmpty()) {
            final ScopeSets current = (ScopeSets)roots.iterator().next();
            roots.remove(current);
            ++processed;
            final Iterator dependencyIterator = current.firstSet.iterator();
            while (dependencyIterator.hasNext()) {
                final ScopeSets dependency = (ScopeSets)dependencyIterator.next();
                dependency.secondSet.remove(current);
                if (!dependency.secondSet.isEmpty()) {
                    continue;
                }
                roots.add(dependency);
            }
        }
        // A full count means every node was peeled, so no cycle remains.
        if (processed == list.size()) {
            return;
        }
        final ArrayList cycleMembers = new ArrayList();
        for (final ScopeSets candidate : (HashSet<ScopeSets>) allNodes) {
            // Nodes with no dependents or no dependencies left are excluded from the report.
            if (candidate.secondSet.isEmpty() || candidate.firstSet.isEmpty()) {
                continue;
            }
            cycleMembers.add(candidate.owner);
        }
        throw new DependencyCycleException("Dependency cycle detected: " + Arrays.toString(cycleMembers.toArray()));
    }

}
