/*
 * Helpers over Kotlin type descriptors. They find a type parameter's representative upper bound,
 * test whether a bound refers back to a type parameter, and collect the type parameters a type
 * mentions. They also rebuild types with argument projections made from their own parameters, and
 * compare or re-annotate types. reachesTypeParameter and collectTypeParameters recurse through
 * type arguments, skipping star projections and arguments whose declared parameter is in an
 * optional exclusion set. hasMatchingUpperBound runs reachesTypeParameter over each bound of a
 * parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class TypeUtils {
    /**
     * Returns the model context of the type's constructor; the getClass calls throw
     * NullPointerException when the type or the context is null.
     */
    public static final ModelContext getClassDescriptor(KotlinType kotlinType) {
        kotlinType.getClass();
        ModelContext modelContext = kotlinType.getConstructor().getModelContext();
        modelContext.getClass();
        return modelContext;
    }

    /**
     * Prefers the first bound whose classifier is a ContextState of a kind other than interface or
     * annotation class, and otherwise falls back to the first declared bound. For bounds
     * [Comparable, Number], where Number is such a class, the result is Number.
     */
    public static final KotlinType getFirstUpperBound(TypeParameterDescriptor typeParameterDescriptor) {
        Object obj;
        typeParameterDescriptor.getClass();
        Collection upperBounds = typeParameterDescriptor.getUpperBounds();
        upperBounds.getClass();
        // First bound whose classifier is a class that is neither an interface nor an annotation.
        obj = null;
        if (!upperBounds.isEmpty()) {
            Iterator it = typeParameterDescriptor.getUpperBounds().iterator();
            while (it.hasNext()) {
                Object next = it.next();
                ClassifierDescriptor declarationDescriptor = ((KotlinType) next).getConstructor().getDeclarationDescriptor();
                if (declarationDescriptor instanceof ContextState) {
                    ContextState a = (ContextState) declarationDescriptor;
                    if (a.getKind() != ClassKind.INTERFACE && a.getKind() != ClassKind.ANNOTATION_CLASS) {
                        obj = next;
                        break;
                    }
                }
            }
        }
        KotlinType kotlinType = (KotlinType) obj;
        if (kotlinType != null) {
            return kotlinType;
        }
        List upperBounds2 = typeParameterDescriptor.getUpperBounds();
        upperBounds2.getClass();
        Object first = CLIUtilsKt.first(upperBounds2);
        first.getClass();
        return (KotlinType) first;
    }

    /**
     * True when some bound reaches the parameter's own constructor, as in T : Comparable<T>. A
     * non-null groupable also requires that bound's constructor to equal it. Empty bounds give
     * false.
     */
    public static final boolean hasMatchingUpperBound(TypeParameterDescriptor typeParameterDescriptor, Groupable groupable, Set set) {
        typeParameterDescriptor.getClass();
        List<KotlinType> upperBounds = typeParameterDescriptor.getUpperBounds();
        upperBounds.getClass();
        if (!upperBounds.isEmpty()) {
            for (KotlinType firstUpperBound : upperBounds) {
                firstUpperBound.getClass();
                if (reachesTypeParameter(firstUpperBound, typeParameterDescriptor.getDefaultType().getConstructor(), set) && (groupable == null || ArrayUtils.objectsEqual(firstUpperBound.getConstructor(), groupable))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search that is true when the type has the target constructor, or when any
     * argument does, recursively. Star projections and arguments whose declared parameter is in
     * set are not descended into. Example: searching Map<String, List<T>> for T, String yields
     * false, while List<T> recurses into T and matches, so the result is true.
     */
    public static final boolean reachesTypeParameter(KotlinType kotlinType, Groupable groupable, Set set) {
        ParameterizedDescriptor parameterizedDescriptor;
        if (ArrayUtils.objectsEqual(kotlinType.getConstructor(), groupable)) {
            return true;
        }
        ClassifierDescriptor declarationDescriptor = kotlinType.getConstructor().getDeclarationDescriptor();
        if (declarationDescriptor instanceof ParameterizedDescriptor) {
            parameterizedDescriptor = (ParameterizedDescriptor) declarationDescriptor;
        } else {
            parameterizedDescriptor = null;
        }
        List parameters = parameterizedDescriptor != null ? parameterizedDescriptor.getParameters() : null;
        IndexingIterable indexed = CLIUtilsKt.withIndex(kotlinType.getArguments());
        // Shortcut for an empty argument list; the loop below also returns false once the
        // arguments run out.
        if ((Object) indexed instanceof Collection && ((Collection) (Object) indexed).isEmpty()) {
            return false;
        }
        Iterator iterator = indexed.iterator();
        boolean found;
        do {
            // hasNext is read from the wrapped iterator; next() on the wrapper pairs each argument
            // with its index.
            IndexingIterator indexingIterator = (IndexingIterator) iterator;
            if (!indexingIterator.iterator.hasNext()) {
                return false;
            }
            IndexedItem item = (IndexedItem) indexingIterator.next();
            int component1 = item.index;
            TypeProjection component2 = (TypeProjection) item.value;
            TypeParameterDescriptor parameter = null;
            if (parameters != null) {
                parameter = (TypeParameterDescriptor) CLIUtilsKt.getOrNull(parameters, component1);
            }
            // When no parameter exists for this index, only the star-projection test can skip the
            // argument.
            if (parameter != null && set != null && set.contains(parameter) || component2.isStarProjection()) {
                found = false;
            } else {
                KotlinType type = component2.getType();
                type.getClass();
                found = reachesTypeParameter(type, groupable, set);
            }
        } while (!found);
        return true;
    }

    /**
     * Adds to set every type parameter that kotlinType references, other than baseType. When
     * kotlinType is baseType itself, baseType's upper bounds are walked instead. An argument is
     * skipped if it is star-projected, excluded through set2 by its declared parameter, already
     * collected, or equal to baseType. That last check stops recursion from re-entering baseType's
     * bounds. The LinkedHashSet keeps parameters in first-seen order.
     */
    public static final void collectTypeParameters(KotlinType kotlinType, SimpleType baseType, LinkedHashSet set, Set set2) {
        List parameters;
        ClassifierDescriptor declarationDescriptor = kotlinType.getConstructor().getDeclarationDescriptor();
        if (declarationDescriptor instanceof TypeParameterDescriptor) {
            if (ArrayUtils.objectsEqual(kotlinType.getConstructor(), baseType.getConstructor())) {
                for (KotlinType next : (List<KotlinType>) ((TypeParameterDescriptor) declarationDescriptor).getUpperBounds()) {
                    next.getClass();
                    collectTypeParameters(next, baseType, set, set2);
                }
                return;
            }
            set.add(declarationDescriptor);
            return;
        }
        ParameterizedDescriptor parameterizedDescriptor = null;
        ClassifierDescriptor declarationDescriptor2 = kotlinType.getConstructor().getDeclarationDescriptor();
        if (declarationDescriptor2 instanceof ParameterizedDescriptor) {
            parameterizedDescriptor = (ParameterizedDescriptor) declarationDescriptor2;
        }
        if (parameterizedDescriptor != null) {
            parameters = parameterizedDescriptor.getParameters();
        } else {
            parameters = null;
        }
        Iterator it = kotlinType.getArguments().iterator();
        // i is the argument index, so each argument is paired with the declared parameter at the
        // same position.
        int i = 0;
        while (it.hasNext()) {
            int i2 = i + 1;
            TypeProjection next2 = (TypeProjection) it.next();
            TypeParameterDescriptor parameter = null;
            if (parameters != null) {
                parameter = (TypeParameterDescriptor) CLIUtilsKt.getOrNull(parameters, i);
            }
            if ((parameter == null || set2 == null || !set2.contains(parameter)) && !next2.isStarProjection() && !CLIUtilsKt.contains(set, next2.getType().getConstructor().getDeclarationDescriptor()) && !ArrayUtils.objectsEqual(next2.getType().getConstructor(), baseType.getConstructor())) {
                KotlinType type = next2.getType();
                type.getClass();
                collectTypeParameters(type, baseType, set, set2);
            }
            i = i2;
        }
    }

    /**
     * Replaces the arguments of each simple part with one SingleElementIterable per constructor
     * parameter. A flexible type has its lower and upper bounds handled separately and is rebuilt
     * from them. A type that is neither flexible nor simple goes to ErrorThrower. Types with no
     * parameters or no declaration descriptor pass through unchanged. The result is wrapped by
     * FlexibleTypeFactory.create together with the original unwrapped type.
     */
    public static final UnwrappedType simplifyFlexible(KotlinType kotlinType) {
        UnwrappedType result;
        kotlinType.getClass();
        UnwrappedType unwrap = kotlinType.unwrap();
        if (unwrap instanceof AbstractDelegatingType) {
            AbstractDelegatingType flexibleType = (AbstractDelegatingType) unwrap;
            SimpleType lowerBound = flexibleType.lowerBound;
            if (!lowerBound.getConstructor().getParameters().isEmpty() && lowerBound.getConstructor().getDeclarationDescriptor() != null) {
                List<TypeParameterDescriptor> parameters = lowerBound.getConstructor().getParameters();
                parameters.getClass();
                // Sized to the parameter count, so List<A, B> yields a two-element list in
                // parameter order.
                Collection arrayList = new ArrayList(CollectionSizes.sizeOf(parameters));
                for (TypeParameterDescriptor createCapturedIfNeeded : parameters) {
                    arrayList.add(new SingleElementIterable(createCapturedIfNeeded));
                }
                lowerBound = TypeUtils4.substituteSimpleType(lowerBound, (List) arrayList, null, 2);
            }
            SimpleType upperBound = flexibleType.upperBound;
            if (!upperBound.getConstructor().getParameters().isEmpty() && upperBound.getConstructor().getDeclarationDescriptor() != null) {
                List<TypeParameterDescriptor> parameters2 = upperBound.getConstructor().getParameters();
                parameters2.getClass();
                Collection arrayList2 = new ArrayList(CollectionSizes.sizeOf(parameters2));
                for (TypeParameterDescriptor createCapturedIfNeeded2 : parameters2) {
                    arrayList2.add(new SingleElementIterable(createCapturedIfNeeded2));
                }
                upperBound = TypeUtils4.substituteSimpleType(upperBound, (List) arrayList2, null, 2);
            }
            result = KotlinTypeFactory.flexibleType(lowerBound, upperBound);
        } else if (!(unwrap instanceof SimpleType)) {
            ErrorThrower.throwInternal();
            return null;
        } else {
            SimpleType simpleType2 = (SimpleType) unwrap;
            result = simpleType2;
            if (!result.getConstructor().getParameters().isEmpty() && result.getConstructor().getDeclarationDescriptor() != null) {
                List<TypeParameterDescriptor> parameters3 = result.getConstructor().getParameters();
                parameters3.getClass();
                Collection arrayList3 = new ArrayList(CollectionSizes.sizeOf(parameters3));
                for (TypeParameterDescriptor createCapturedIfNeeded3 : parameters3) {
                    arrayList3.add(new SingleElementIterable(createCapturedIfNeeded3));
                }
                result = TypeUtils4.substituteSimpleType(simpleType2, (List) arrayList3, null, 2);
            }
        }
        return FlexibleTypeFactory.create(result, unwrap);
    }

    /**
     * Drops a variance that only repeats the parameter's declared one. With a parameter declared
     * out and variance out, the projection becomes invariant. With no parameter, a non-null
     * variance is kept as given.
     */
    public static final SingleElementIterable createProjection(KotlinType kotlinType, Variance2 variance, TypeParameterDescriptor typeParameterDescriptor) {
        Variance2 variance2;
        kotlinType.getClass();
        if (typeParameterDescriptor == null) {
            variance2 = null;
        } else {
            variance2 = typeParameterDescriptor.getVariance();
        }
        if (variance2 == variance) {
            variance = Variance2.INVARIANT;
        }
        return new SingleElementIterable(kotlinType, variance);
    }

    /**
     * Null-checks both types, then delegates to the shared scheduler's areEqual.
     */
    public static final boolean equalTypes(KotlinType a, KotlinType b) {
        a.getClass();
        b.getClass();
        return SchedulerHolder.scheduler.areEqual(a, b);
    }

    /**
     * Returns the receiver unchanged when both the old and new annotations are empty. Otherwise
     * the new annotations are merged into the existing attributes of the unwrapped type.
     */
    public static final KotlinType replaceAnnotations(KotlinType $this$replaceAnnotations, Annotations newAnnotations) {
        Annotations a = newAnnotations;
        if ($this$replaceAnnotations.getAnnotations().isEmpty() && a.isEmpty()) {
            return $this$replaceAnnotations;
        }
        return $this$replaceAnnotations.unwrap().replaceAttributes(TypeAttributeFactory.merge($this$replaceAnnotations.getAttributes(), a));
    }
}
