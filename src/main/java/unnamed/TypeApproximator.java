/*
 * Maps Kotlin type markers to class-level constructors and unwraps inline-class types to the types
 * they stand for. classicTypeOf finds the ClassConstructor behind a type, following the single
 * captured argument of a nullable type that has none. findSubtype expands a type recursively:
 * inline constructors are replaced by their underlying type with the type's own arguments
 * substituted, and class constructors by their default type. A visited set of constructors, shared
 * across the recursion, stops cycles. replaceArguments puts a computed type in place of one that
 * has a class constructor, keeping its nullability.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TypeApproximator {
    /**
     * Returns the ClassConstructor of the type's leaf. Without one, a nullable KotlinTypeBase
     * recurses into the projection of its single argument; star projections and unclassifiable
     * markers give null.
     */
    public static final ClassicType classicTypeOf(TypeMarker type) {
        // The leaf is the type itself when it is a leaf, otherwise the left neighbour of its
        // branch.
        LeafEntry asLeaf = TypeSystemUtils.asLeaf(type);
        if (asLeaf == null) {
            BranchEntry branch = TypeSystemUtils.asBranch(type);
            if (branch != null) {
                asLeaf = TypeSystemUtils.leftNeighbor(branch);
                if (asLeaf == null) {
                    asLeaf = TypeSystemUtils.asLeaf(type);
                }
            } else {
                asLeaf = TypeSystemUtils.asLeaf(type);
            }
        }
        ClassConstructor classConstructor = TypeSystemUtils.asClassConstructor(TypeSystemUtils.getConstructor(asLeaf));
        if (classConstructor == null) {
            boolean nullable;
            // Only KotlinTypeBase values are tested for nullability; any other marker is reported
            // and treated as non-nullable, so the result is null.
            if (type instanceof KotlinTypeBase) {
                nullable = NodeChecks.isNullable((KotlinTypeBase) type);
            } else {
                StringBuilder builder = new StringBuilder("ClassicTypeSystemContext couldn't handle: ").append(type)
                        .append(", ");
                Class typeClass = type.getClass();
                ErrorReporter.report(MessageFormatter.format(Messages.PREFIX, typeClass, builder));
                nullable = false;
            }
            if (nullable) {
                TypeArgument typeArgument = (TypeArgument) CollectionUtils.getSingle(TypeSystemUtils.getArguments(type));
                NavigationEntry projected;
                // A star projection has no concrete type, so the result is null.
                if (TypeSystemUtils.isStarProjection(typeArgument)) {
                    projected = null;
                } else {
                    // A non-captured argument is reported and gives null instead of recursing.
                    if (!(typeArgument instanceof CapturedArgument)) {
                        StringBuilder builder = new StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                                .append(typeArgument).append(", ");
                        Class argumentClass = typeArgument.getClass();
                        ErrorReporter.report(MessageFormatter.format(Messages.PREFIX, argumentClass, builder));
                        return null;
                    }
                    projected = ((CapturedArgument) typeArgument).getProjection().unwrap();
                }
                if (projected != null) {
                    return classicTypeOf(projected);
                }
            }
            return null;
        }
        return classConstructor;
    }

    /**
     * Returns the expanded type, or null when its constructor is already in visited or an inline
     * type has no underlying type to substitute. One set serves the whole walk, so A to B to A
     * stops at the second A.
     */
    public static final TypeMarker findSubtype(TypeMarker type, HashSet visited) {
        TypeContext context = TypeContext.INSTANCE;
        ConstructorMarker constructor = context.constructorOf(type);
        if (visited.add(constructor)) {
            ClassConstructor classConstructor = TypeSystemUtils.asClassConstructor(constructor);
            int index = 0;
            if (classConstructor == null) {
                // A constructor that is neither a class nor inline is returned unchanged at the
                // end of this branch.
                if (TypeSystemUtils.isInlineConstructor(constructor)) {
                    List parameters = TypeSystemUtils.getParameters(context.constructorOf(type));
                    Iterable arguments = TypeSystemUtils.getArguments(type);
                    ArrayList argumentTypes = new ArrayList<>(ListUtils.capacityOf(arguments));
                    for (Object argument : arguments) {
                        // A negative index means the int counter wrapped past its maximum, so the
                        // loop stops with an overflow error before reading a negative position.
                        int next = index + 1;
                        if (index < 0) {
                            CollectionErrors.throwIndexOverflow();
                            throw null;
                        }
                        KotlinTypeBase argumentType = TypeSystemUtils.getType(context, (TypeArgument) argument);
                        if (argumentType == null) {
                            // An argument with no type falls back to the default type of the
                            // parameter at the same position.
                            argumentType = TypeSystemUtils.defaultTypeOf((ClassicType) parameters.get(index));
                        }
                        argumentTypes.add(argumentType);
                        index = next;
                    }
                    ArrayList parameterConstructors = new ArrayList<>(ListUtils.capacityOf(parameters));
                    for (ClassicType parameter : (List<ClassicType>) parameters) {
                        TypeConstructorKey parameterConstructor;
                        // Parameters that are not ClassConstructors are reported and contribute a
                        // null key.
                        if (parameter instanceof ClassConstructor) {
                            parameterConstructor = ((ClassConstructor) parameter).getTypeConstructor();
                        } else {
                            StringBuilder builder = new StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                                    .append(parameter).append(", ");
                            Class parameterClass = parameter.getClass();
                            ErrorReporter.report(MessageFormatter.format(Messages.PREFIX, parameterClass, builder));
                            parameterConstructor = null;
                        }
                        parameterConstructors.add(parameterConstructor);
                    }
                    // Parameter constructors are paired by position with argument types and each
                    // type is wrapped in a ProjectionValue; parameters (T, U) with arguments (Int,
                    // String) give T to Int and U to String.
                    Map zipped = MapUtils.toMap(CollectionUtils.zip(parameterConstructors, argumentTypes));
                    ArrayList pairs = new ArrayList<>(zipped.size());
                    for (Map.Entry entry : (Set<Map.Entry>) zipped.entrySet()) {
                        ConstructorMarker key = (ConstructorMarker) entry.getKey();
                        TypeMarker value = (TypeMarker) entry.getValue();
                        TypeConstructorKey keyConstructor = (TypeConstructorKey) key;
                        KotlinTypeBase valueType = (KotlinTypeBase) value;
                        ProjectionValue projection = new ProjectionValue(valueType);
                        pairs.add(new KeyValuePair(keyConstructor, projection));
                    }
                    Map substitutions = MapUtils.toMap(pairs);
                    ConstructorSubstitution substitution = new ConstructorSubstitution(1, substitutions);
                    Substitutor substitutor = new Substitutor(substitution);
                    LeafEntry underlying;
                    // The underlying type comes from the class entity's inline representation; any
                    // other classifier or representation leaves it null, and the method then
                    // returns null.
                    if (type instanceof KotlinTypeBase) {
                        KotlinTypeBase kotlinType = (KotlinTypeBase) type;
                        int valueClassMarker = ValueClassSupport.marker;
                        Classifier classifier = kotlinType.getClassifier().getDescriptor();
                        ClassEntity classEntity;
                        if (classifier instanceof ClassEntity) {
                            classEntity = (ClassEntity) classifier;
                        } else {
                            classEntity = null;
                        }
                        if (classEntity != null) {
                            int descriptorMarker = DescriptorSupport.marker;
                            Representation representation = classEntity.getRepresentation();
                            InlineRepresentation inlineRepresentation;
                            if (representation instanceof InlineRepresentation) {
                                inlineRepresentation = (InlineRepresentation) representation;
                            } else {
                                inlineRepresentation = null;
                            }
                            if (inlineRepresentation != null) {
                                underlying = (LeafEntry) inlineRepresentation.underlyingType;
                            } else {
                                underlying = null;
                            }
                        } else {
                            underlying = null;
                        }
                    } else {
                        StringBuilder builder = new StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                                .append(type).append(", ");
                        Class typeClass = type.getClass();
                        ErrorReporter.report(MessageFormatter.format(Messages.PREFIX, typeClass, builder));
                        underlying = null;
                    }
                    TypeMarker substituted;
                    if (underlying == null) {
                        substituted = null;
                    } else {
                        // If the underlying type resolves to a class constructor, that
                        // constructor's default type is substituted and then put in place of the
                        // underlying type by replaceArguments. Otherwise the underlying type is
                        // substituted directly.
                        ClassicType underlyingParameter = classicTypeOf(underlying);
                        if (underlyingParameter == null) {
                            substituted = TypeSystemUtils.substitute(substitutor, underlying);
                        } else {
                            substituted = replaceArguments(underlying, TypeSystemUtils.substitute(substitutor, TypeSystemUtils.defaultTypeOf(underlyingParameter)));
                        }
                    }
                    if (substituted == null) {
                        return null;
                    }
                    // The recursion shares visited, so an inline type whose underlying type leads
                    // back to itself yields null.
                    TypeMarker expanded = findSubtype(substituted, visited);
                    if (expanded == null) {
                        return null;
                    }
                    // A non-nullable input returns the expansion as is. A nullable input returns
                    // the expansion made nullable, unless the expansion is already nullable or is
                    // a built-in ConcreteType; in that case the original type is returned.
                    if (!TypeSystemUtils.isNullableType(type)) {
                        return expanded;
                    }
                    if (!TypeSystemUtils.isNullableType(expanded) && (!(expanded instanceof ConcreteType) || !TypeSystemUtils.isBuiltIn((ConcreteType) expanded))) {
                        type = context.makeNullable(expanded);
                    }
                }
                return type;
            }
            // For a class constructor, the expansion starts from its default type.
            KotlinTypeBase bound = TypeSystemUtils.defaultTypeOf(classConstructor);
            TypeMarker expandedBound = findSubtype(bound, visited);
            if (expandedBound != null) {
                // A built-in expansion of a nullable input whose bound is itself inline or
                // built-in returns the nullable bound instead of the expansion.
                boolean boundIsSpecial = TypeSystemUtils.isInlineConstructor(context.constructorOf(bound)) || (bound instanceof ConcreteType && TypeSystemUtils.isBuiltIn((ConcreteType) bound));
                if (expandedBound instanceof ConcreteType && TypeSystemUtils.isBuiltIn((ConcreteType) expandedBound) && TypeSystemUtils.isNullableType(type) && boundIsSpecial) {
                    return context.makeNullable(bound);
                }
                // Otherwise, a marked-nullable input makes a non-nullable expansion nullable.
                if (!TypeSystemUtils.isNullableType(expandedBound) && TypeSystemUtils.isMarkedNullableType(type)) {
                    return context.makeNullable(expandedBound);
                }
                return expandedBound;
            }
        }
        return null;
    }

    /**
     * When the first type's leaf has a class constructor, returns the second type, made nullable
     * if the first is nullable. Otherwise it follows the single argument, and that path ends by
     * reporting through the context or by throwing IllegalArgumentException.
     */
    public static final TypeMarker replaceArguments(TypeMarker kotlinTypeMarker, TypeMarker kotlinTypeMarker2) {
        TypeContext context = TypeContext.INSTANCE;
        LeafEntry asLeaf = TypeSystemUtils.asLeaf(kotlinTypeMarker);
        if (asLeaf == null) {
            BranchEntry branch = TypeSystemUtils.asBranch(kotlinTypeMarker);
            if (branch != null) {
                asLeaf = TypeSystemUtils.leftNeighbor(branch);
                if (asLeaf == null) {
                    asLeaf = TypeSystemUtils.asLeaf(kotlinTypeMarker);
                }
            } else {
                asLeaf = TypeSystemUtils.asLeaf(kotlinTypeMarker);
            }
        }
        if (TypeSystemUtils.asClassConstructor(TypeSystemUtils.getConstructor(asLeaf)) != null) {
            if (TypeSystemUtils.isNullableType(kotlinTypeMarker)) {
                return context.makeNullable(kotlinTypeMarker2);
            }
            return kotlinTypeMarker2;
        }
        TypeArgument typeArgument = (TypeArgument) CollectionUtils.getSingle(TypeSystemUtils.getArguments(kotlinTypeMarker));
        ProjectionKind kind = TypeSystemUtils.getVariance(typeArgument);
        switch (ProjectionKindSwitchMap.$SwitchMap$unnamed$ProjectionKind[kind.ordinal()]) {
            case 1: {
                context.reportUnsupported();
                throw null;
            }
            default: {
                NavigationEntry argumentType = TypeSystemUtils.getType(context, typeArgument);
                TypeMarker replaced = replaceArguments(argumentType, kotlinTypeMarker2);
                if (replaced instanceof KotlinTypeBase) {
                    context.reportUnsupported();
                    throw null;
                }
                StringBuilder builder = new StringBuilder("ClassicTypeSystemContext couldn't handle: ").append(context)
                        .append(", ");
                Class contextClass = context.getClass();
                String message = MessageFormatter.format(Messages.PREFIX, contextClass, builder);
                throw new IllegalArgumentException(message.toString());
            }
        }
    }
}
