/*
 * Helpers over declaration descriptors. copyValueParameters rebuilds old value parameters for a
 * new owner with new types, keeping each one's index, annotations, name, default flag, crossinline
 * and noinline flags and config. findOuterClass looks through a class's supertypes for its
 * superclass. It returns that superclass's static scope when it is a StaticClassScope and
 * otherwise repeats the search from the superclass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DescriptorCopyUtils
{
    /**
     * Pairs each new type with an old value parameter and builds a copy of that parameter
     * owned by {@code newOwner}.
     */
    public static final ArrayList copyValueParameters(ArrayList newTypes, final List oldParameters, CallableDeclaration newOwner) {
        newTypes.size();
        oldParameters.size();
        // Pairs come from zip, so each copy takes its type from newTypes and everything else from
        // the old parameter at the same position.
        ArrayList pairs = CollectionOps.zip(newTypes, oldParameters);
        int capacity = CollectionSizes.sizeOrDefault(pairs);
        ArrayList copies = new ArrayList<>(capacity);
        for (ValuePair pair : (ArrayList<ValuePair>) pairs) {
            TypeRef newType = (TypeRef) pair.first;
            ValueParameter oldParameter = (ValueParameter) pair.second;
            int index = oldParameter.index;
            AnnotationSet annotations = oldParameter.getAnnotations();
            Binding name = oldParameter.getName();
            boolean declaresDefault = oldParameter.declaresDefaultValue();
            boolean crossinline = oldParameter.isCrossinline;
            boolean noinline = oldParameter.isNoinline;
            TypeRef elementType;
            // Only vararg parameters get an element type. It is recomputed from the new type
            // through the built-ins of newOwner's module rather than reused from the old
            // parameter.
            if (oldParameter.varargElementType != null) {
                int initToken = DescriptorSupport.INIT_TOKEN;
                ModuleRef module = TypeMappers.moduleOf(newOwner);
                elementType = module.getBuiltIns().getArrayElementType(newType);
            } else {
                elementType = null;
            }
            Config config = oldParameter.getConfig();
            copies.add(new ValueParameter(newOwner, null, index, annotations, name, newType, declaresDefault,
                    crossinline, noinline, elementType, config));
        }
        return copies;
    }
    
    /**
     * Walks up the superclass chain to the first class whose scope is a {@link StaticClassScope}.
     */
    public static final StaticClassScope findOuterClass(final ClassDeclaration classDeclaration) {
        int initToken = DescriptorSupport.INIT_TOKEN;
        Iterator iterator = classDeclaration.getDefaultType().getConstructor().getSupertypes().iterator();
        StaticClassScope scope = null;
        ClassDeclaration superClass = null;
        while (iterator.hasNext()) {
            TypeRef supertype = (TypeRef) iterator.next();
            // Root types are skipped before the kind check.
            if (TypeChecks.isRootType(supertype)) {
                continue;
            }
            ClassifierDeclaration classifier = supertype.getConstructor().getDeclaration();
            // The first supertype whose declaration has class or enum-class kind is taken as the
            // superclass; supertypes of other kinds are passed over.
            if (TypeMappers.hasKind(classifier, DeclarationKind.CLASS) || TypeMappers.hasKind(classifier, DeclarationKind.ENUM_CLASS)) {
                superClass = (ClassDeclaration) classifier;
                break;
            }
        }
        // A class with no such supertype ends the search with null.
        if (superClass == null) {
            return null;
        }
        MemberScope memberScope = superClass.getStaticScope();
        if (memberScope instanceof StaticClassScope) {
            scope = (StaticClassScope) memberScope;
        }
        // Example: for C extends B extends A, if B's static scope is not a StaticClassScope but
        // A's is, findOuterClass(C) recurses into B and returns A's scope. The class passed in is
        // never checked itself.
        if (scope == null) {
            return findOuterClass(superClass);
        }
        return scope;
    }
}
