/*
 * Removes flexibility from types, including flexible members of intersection types.
 * approximateFlexible tries the overflowed-modifier lookup first, then rebuilding an intersection,
 * and only then marks the type non-nullable. approximateIntersection calls back into
 * approximateFlexible for each flexible member, so nested intersections are handled recursively.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class IntersectionTypeUtil {
    public static NavigationEntry approximateFlexible(NavigationEntry toApproximate) {
        ApproximatedType approximated = RuntimeFactory.findOverflowedModifierFromEnd(toApproximate, false);
        if (approximated != null) {
            return approximated;
        }
        LeafEntry approximateIntersection = approximateIntersection(toApproximate);
        if (approximateIntersection != null) {
            return approximateIntersection;
        }
        return toApproximate.markNullable(false);
    }

    /**
     * Returns null when the classifier is not an intersection or when no member was flexible,
     * which lets approximateFlexible move on to its last step.
     */
    public static final LeafEntry approximateIntersection(NavigationEntry rootNode) {
        TypeConstructorKey classifier = rootNode.getClassifier();
        IntersectionType intersectionType2;
        if (classifier instanceof IntersectionType) {
            intersectionType2 = (IntersectionType) classifier;
        } else {
            intersectionType2 = null;
        }
        if (intersectionType2 != null) {
            Iterable collection = intersectionType2.types;
            ArrayList arrayList = new ArrayList<>(ListUtils.capacityOf(collection));
            boolean changed = false;
            for (KotlinTypeBase kotlinTypeBase : (Iterable<KotlinTypeBase>) collection) {
                if (FlexibilityUtils.isFlexible(kotlinTypeBase)) {
                    kotlinTypeBase = approximateFlexible(kotlinTypeBase.unwrap());
                    changed = true;
                }
                arrayList.add(kotlinTypeBase);
            }
            IntersectionType intersectionType;
            if (!changed) {
                intersectionType = null;
            } else {
                // The intersection's own type field is approximated the same way; null stays null.
                KotlinTypeBase type = intersectionType2.type;
                if (type != null) {
                    if (FlexibilityUtils.isFlexible(type)) {
                        type = approximateFlexible(type.unwrap());
                    }
                } else {
                    type = null;
                }
                arrayList.isEmpty();
                // The set keeps first-seen order and drops duplicates, so members that approximate
                // to equal types collapse into one.
                LinkedHashSet set = new LinkedHashSet<>(arrayList);
                set.hashCode();
                intersectionType = new IntersectionType(set);
                intersectionType.type = type;
            }
            if (intersectionType != null) {
                return intersectionType.memberScope();
            }
        }
        return null;
    }

    /**
     * Returns the first type unchanged when it is trivial; otherwise pairs both types in a
     * CombinedType.
     */
    public static final LeafEntry combineTypes(LeafEntry leafEntry, LeafEntry leafEntry2) {
        if (TypeEquality.isTrivial(leafEntry)) {
            return leafEntry;
        }
        return new CombinedType(leafEntry, leafEntry2);
    }
}
