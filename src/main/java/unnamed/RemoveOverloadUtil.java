/*
 * Compares how an overriding declaration and the declaration it overrides map their value
 * parameters to JVM types, looking for a parameter that maps to a primitive on one side and not on
 * the other. resolveRemoveReturnType always maps the parameter it is given. The declaration passed
 * with it only decides whether that type is first made nullable, which happens for a remove(int)
 * overriding the collection's remove(Object), or for a single parameter typed as its own mapped
 * class. hasMismatchedArgs applies this to both sides of each zipped parameter pair.
 */
package unnamed;

import java.util.List;

public abstract class RemoveOverloadUtil {

    public static boolean hasMismatchedArgs(MemberDecl original, MemberDecl override) {
        // getClass() calls throughout serve as null checks and throw NullPointerException on a
        // null argument.
        original.getClass();
        override.getClass();

        // Only a RenderContext override of a NodeView original is compared. Every other pairing
        // reports no mismatch.
        if (!(override instanceof RenderContext) || !(original instanceof NodeView)) {
            return false;
        }

        RenderContext overrideCalc = (RenderContext) override;
        overrideCalc.getValueParameters().size();

        NodeView master = (NodeView) original;
        master.getValueParameters().size();

        List<ValueParam> overrideParams = overrideCalc.getOriginal().getValueParameters();
        overrideParams.getClass();
        List<ValueParam> masterParams = master.first().getValueParameters();
        masterParams.getClass();

        // Pairs the override's original parameters with the master's first() parameters by
        // position.
        List<Pair2> paired = (List<Pair2>) CollectionUtils.zip(overrideParams, masterParams);

        for (Pair2 pair : paired) {
            ValueParam overrideArg = (ValueParam) pair.first;
            ValueParam masterArg = (ValueParam) pair.second;

            NodeView overrideView = (NodeView) override;
            overrideArg.getClass();
            // Each side is resolved against its own declaration, so a nullable mapping on only one
            // side can flip the primitive check.
            boolean overrideRemoveOverload = resolveRemoveReturnType(overrideView, overrideArg) instanceof PrimitiveTypeRef;

            masterArg.getClass();
            boolean masterRemoveOverload = resolveRemoveReturnType((NodeView) master, masterArg) instanceof PrimitiveTypeRef;

            // Returns at the first differing pair. An empty pairing, or one where all pairs agree,
            // gives false.
            if (overrideRemoveOverload != masterRemoveOverload) {
                return true;
            }
        }

        return false;
    }

    public static JvmTypeRef resolveRemoveReturnType(NodeView calc, ValueParam desiredParam) {
        calc.getClass();

        // The special remove path needs all four conditions: the name "remove", exactly one value
        // parameter, a container that is not a ForeignClassDecl after unwrapping, and no special
        // signature.
        boolean isRemoveCall =
                NullChecks.areEqual(((NamedDecl) calc).getName().asString(), "remove");

        if (isRemoveCall
                && calc.getValueParameters().size() == 1
                && !(ClassifierUtils.unwrapAbbreviated(calc).getContainer() instanceof ForeignClassDecl)
                && !NodeChecks.hasSpecialSignature(calc)) {

            List<ValueParam> params = calc.first().getValueParameters();
            params.getClass();

            // The declaration's own first parameter type is mapped here only to test for int. The
            // value returned later still comes from desiredParam.
            KotlinTypeBase firstParam = ((ValueParam) CollectionUtils.firstElement(params)).getType();
            firstParam.getClass();

            JvmTypeRef param =
                    (JvmTypeRef) TypeMapper.mapType(
                            firstParam,
                            SignatureTypeFactory.INSTANCE,
                            MappingMode.DEFAULT
                    );

            // remove(int) is told apart from remove(Object) by the overridden declaration
            if (param instanceof PrimitiveTypeRef
                    && ((PrimitiveTypeRef) param).kind == PrimitiveKind.INT) {

                // With no overridden declaration, or a mismatch in the checks below, control falls
                // through to the general rules after this block.
                NodeView callSite = OverrideLookup.findOverridden(calc);
                if (callSite != null) {

                    List<ValueParam> selectorParams = callSite.first().getValueParameters();
                    selectorParams.getClass();

                    KotlinTypeBase selectorArg =
                            ((ValueParam) CollectionUtils.firstElement(selectorParams)).getType();
                    selectorArg.getClass();

                    JvmTypeRef selectorParamType =
                            (JvmTypeRef) TypeMapper.mapType(selectorArg, SignatureTypeFactory.INSTANCE, MappingMode.DEFAULT);

                    DeclContainer selectorCallable = callSite.getContainer();
                    selectorCallable.getClass();

                    PathSegments fqName = DeclNames.fqNameOf(selectorCallable);
                    fqName.getClass();

                    // The overridden declaration must sit in the builtin collection type and take
                    // java/lang/Object. Only then is desiredParam's type mapped as nullable.
                    if (fqName.equals(BuiltinNames.COLLECTION.fqName)
                            && selectorParamType instanceof ObjectTypeRef
                            && ((ObjectTypeRef) selectorParamType).internalName.equals("java/lang/Object")) {

                        KotlinTypeBase masterFirst =
                                desiredParam.getType();
                        masterFirst.getClass();

                        return (JvmTypeRef) TypeMapper.mapType(
                                TypeUtils.withNullability(masterFirst, true),
                                SignatureTypeFactory.INSTANCE,
                                MappingMode.DEFAULT
                        );
                    }
                }
            }
        }

        // From here on the special remove case did not apply. More or fewer than one parameter
        // means plain mapping.
        if (calc.getValueParameters().size() != 1) {
            KotlinTypeBase masterFirst =
                    desiredParam.getType();
            masterFirst.getClass();

            return (JvmTypeRef) TypeMapper.mapType(
                    masterFirst,
                    SignatureTypeFactory.INSTANCE,
                    MappingMode.DEFAULT
            );
        }

        // A container that is not a ClassDecl also gets plain mapping.
        DeclContainer calleeObj = calc.getContainer();
        ClassDecl klass = calleeObj instanceof ClassDecl
                ? (ClassDecl) calleeObj
                : null;

        if (klass == null) {
            KotlinTypeBase masterFirst =
                    desiredParam.getType();
            masterFirst.getClass();

            return (JvmTypeRef) TypeMapper.mapType(
                    masterFirst,
                    SignatureTypeFactory.INSTANCE,
                    MappingMode.DEFAULT
            );
        }

        List<ValueParam> args = calc.getValueParameters();
        args.getClass();

        // The classifier of the single parameter's type is compared with the containing class.
        ClassifierRef otherRoot =
                ((ValueParam) CollectionUtils.firstElement(args))
                        .getType()
                        .getTypeConstructor()
                        .getClassifier();

        ClassDecl otherClass = otherRoot instanceof ClassDecl
                ? (ClassDecl) otherRoot
                : null;

        // The nullable mapping is chosen only when the parameter's classifier is a class with the
        // same fully qualified name as the container, and that container has a mapped class.
        if (otherClass != null
                && NodeChecks.findMappedClass(klass) != null
                && ClassifierUtils.getFqName(klass).equals(ClassifierUtils.getFqName(otherClass))) {

            KotlinTypeBase masterFirst =
                    desiredParam.getType();
            masterFirst.getClass();

            return (JvmTypeRef) TypeMapper.mapType(
                    TypeUtils.withNullability(masterFirst, true),
                    SignatureTypeFactory.INSTANCE,
                    MappingMode.DEFAULT
            );
        }

        KotlinTypeBase masterFirst =
                desiredParam.getType();
        masterFirst.getClass();

        // Default path: desiredParam's type is mapped unchanged.
        return (JvmTypeRef) TypeMapper.mapType(
                masterFirst,
                SignatureTypeFactory.INSTANCE,
                MappingMode.DEFAULT
        );
    }
}
