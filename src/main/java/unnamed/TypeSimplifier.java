/*
 * Simplifies types: simplifyType prefers an expanded form from ServiceRegistry, then a rebuilt
 * intersection, else the type with nullability false. simplifyIntersection and simplifyType call
 * each other for special supertypes, so nested intersections are handled recursively. combineTypes
 * pairs a non-simple type with another in a FlexibleType.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class TypeSimplifier {
    public static UnwrappedType simplifyType(UnwrappedType type) {
        UnwrappedType unwrappedType;
        ExpandedType expandedType = ServiceRegistry.findExpanded(type, false);
        // A non-null expansion wins and intersection simplification is not tried.
        if (expandedType != null) {
            unwrappedType = expandedType;
        } else {
            SimpleType simpleType = simplifyIntersection(type);
            if (simpleType != null) {
                unwrappedType = simpleType;
            } else {
                unwrappedType = type.withNullability(false);
            }
        }
        return unwrappedType;
    }

    /**
     * Returns null unless the constructor is an intersection with at least one special supertype.
     */
    public static final SimpleType simplifyIntersection(UnwrappedType type) {
        TypeConstructor typeConstructor = type.getConstructor();
        IntersectionType intersectionTypeConstructor;
        if (typeConstructor instanceof IntersectionType) {
            intersectionTypeConstructor = (IntersectionType) typeConstructor;
        } else {
            intersectionTypeConstructor = null;
        }
        if (intersectionTypeConstructor != null) {
            Iterable left = intersectionTypeConstructor.superTypes;
            ArrayList<KotlinType> newSuperTypes = new ArrayList<>(CollectionSizes.sizeOrDefault(left));
            boolean simplified = false;
            for (KotlinType next : (Iterable<KotlinType>) left) {
                // Special supertypes are unwrapped and simplified recursively; others are kept
                // unchanged, in their original order.
                if (TypeFlags.isSpecial(next)) {
                    next = simplifyType(next.unwrap());
                    simplified = true;
                }
                newSuperTypes.add(next);
            }
            IntersectionType intersectionType;
            if (simplified) {
                KotlinType alternative = intersectionTypeConstructor.alternative;
                if (alternative != null) {
                    // The alternative is simplified only when some supertype changed; otherwise it
                    // is never examined.
                    if (TypeFlags.isSpecial(alternative)) {
                        alternative = simplifyType(alternative.unwrap());
                    }
                }
                // The LinkedHashSet drops supertypes that became equal after simplification and
                // keeps first-seen order, e.g. [A, special simplifying to A, B] gives {A, B}.
                IntersectionType intersectionType2 = new IntersectionType(new LinkedHashSet<>(newSuperTypes));
                intersectionType2.alternative = alternative;
                intersectionType = intersectionType2;
            } else {
                // Null here makes simplifyType fall back to withNullability(false).
                intersectionType = null;
            }
            if (intersectionType != null) {
                return intersectionType.toSimpleType();
            }
        }
        return null;
    }

    public static final SimpleType combineTypes(SimpleType type, SimpleType other) {
        SimpleType flexibleType;
        // A simple type is returned unchanged and other is ignored.
        if (!TypeUtils5.isSimpleType(type)) {
            flexibleType = new FlexibleType(type, other);
        } else {
            flexibleType = type;
        }
        return flexibleType;
    }
}
