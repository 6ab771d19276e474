/*
 * Static helpers over descriptors and accessibility nodes: graph searches through GraphSearch,
 * class ids and qualified paths built by walking containing declarations, and unwrapping of
 * wrapped nodes. Most start with getClass, so a null argument throws NullPointerException at once.
 */
package unnamed;

import java.util.Objects;

public abstract class ClassifierUtils {

    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
        PathPart.of("value");
    }

    /**
     * True when the parameter, or any parameter reachable through OverriddenLookup, satisfies
     * DeclaresDefaultValueProperty.
     */
    public static final boolean isNullableType(ValueParameterRef parameter) {
        Boolean result = GraphSearch.anyMatch(ListFactory.listOf(parameter), OverriddenLookup.INSTANCE, DeclaresDefaultValueProperty.DECLARES_DEFAULT_VALUE);
        result.getClass();
        return result.booleanValue();
    }

    /**
     * Traverses from the node using GraphNeighbors, and a MatchVisitor holding the command and a
     * fresh ResultHolder produces the result.
     */
    public static AccessibilityNode mapWithContext(AccessibilityNode accessibilityNode, Command command) {
        accessibilityNode.getClass();
        ResultHolder holder = new ResultHolder();
        return (AccessibilityNode) GraphSearch.traverse(ListFactory.listOf(accessibilityNode), new GraphNeighbors(10), new MatchVisitor(holder, command));
    }

    /**
     * Returns the toSafe form of the path only when isSafe reports true; otherwise returns null.
     */
    public static final PathNode findNullableRoot(DeclarationNode declaration) {
        declaration.getClass();
        PathSegments segments = DescriptorLookup.pathOf(declaration);
        segments.getClass();
        if (!segments.isSafe()) {
            segments = null;
        }
        if (segments != null) {
            return segments.toSafe();
        }
        return null;
    }

    /**
     * Returns null when the annotation's type is declared by something other than a class
     * descriptor.
     */
    public static final ClassDescriptorRef getClassDescriptor(AnnotationRef annotation) {
        annotation.getClass();
        ClassifierRef classifier = annotation.getType().getTypeConstructor().getDeclarationDescriptor();
        if (classifier instanceof ClassDescriptorRef) {
            return (ClassDescriptorRef) classifier;
        }
        return null;
    }

    public static final NodeChecks getKotlinType(DeclarationRef declaration) {
        declaration.getClass();
        Measurable module = DescriptorLookup.moduleOf(declaration);
        module.getClass();
        return module.owner();
    }

    /**
     * Recursive. A classifier directly in a package gets that package's fqName plus its own name,
     * and one inside a class gets the outer class id extended by nested. A null classifier, any
     * other kind of container, or a null anywhere up the chain gives null.
     */
    public static final ClassIdRef getClassId(ClassifierRef classifier) {
        DeclarationRef container;
        ClassIdRef nested;
        if (classifier != null && (container = classifier.getContainingDeclaration()) != null) {
            if (container instanceof PackageFqName) {
                return new ClassIdRef(((PackageFragmentImpl) ((PackageFqName) container)).fqName, Objects.requireNonNull(classifier.getName()));
            }
            if (container instanceof ClassDeclaration) {
                ClassIdRef classId = getClassId((ClassifierRef) container);
                if (classId == null || (nested = classId.nested(classifier.getName())) == null) {
                    return null;
                }
                return nested;
            }
            return null;
        }
        return null;
    }

    /**
     * When safePathOf returns null, builds the path from the containing declaration's path plus
     * this declaration's name.
     */
    public static final PathNode getFqName(DeclarationRef declaration) {
        declaration.getClass();
        PathNode path = DescriptorLookup.safePathOf(declaration);
        if (path != null) {
            return path;
        }
        return DescriptorLookup.pathOf(declaration.getContainingDeclaration()).child(declaration.getName()).toSafe();
    }

    public static final void checkSupertype(Measurable measurable) {
        measurable.getClass();
        // Reports through CrashReporter only when resolving CapabilityKey.DEFAULT returns a
        // non-null result.
        if (measurable.resolve(CapabilityKey.DEFAULT) == null) {
            return;
        }
        CrashReporter.report();
    }

    /**
     * Unwraps a single level only; a node that is not a WrappedNode is returned unchanged.
     */
    public static final AccessibilityNode unwrapAbbreviated(AccessibilityNode accessibilityNode) {
        accessibilityNode.getClass();
        if (accessibilityNode instanceof WrappedNode) {
            AccessibilityNode original = ((WrappedNode) accessibilityNode).getOriginal();
            original.getClass();
            return original;
        }
        return accessibilityNode;
    }
}
