/*
 * Holds either a ready type key or a class id with an array depth, and computes the type of that
 * value. The computed type is the class found through ClassKeys.Companion.getId(), with the
 * value's own type as its single type argument. A class id that cannot be resolved gives an error
 * type instead of failing.
 */
package unnamed;

public final class ClassLiteralValue extends ValueBase {
    public ClassLiteralValue(ClassId classKey1, int arrayDims) {
        // The class id and dimension count are packed into an ArrayKeyValue, which getType later
        // unpacks.
        super(new ArrayKeyValue(new ArrayTypeKey(classKey1, arrayDims)));
    }

    @Override
    public final KotlinType getType(TypeContext typeContext) {
        typeContext.getClass();
        TypeAttributes.Companion.getClass();
        TypeAttributes typeAttributes = TypeAttributes.EMPTY;
        ModelContext modelContext = typeContext.getModelContext();
        modelContext.getClass();
        ClassDescriptor findClass = modelContext.findClass(ClassKeys.Companion.getId());
        // If the outer class is absent, reportMissing is called with 21; should that call return,
        // throw null raises a NullPointerException, so a null outer class never reaches the
        // factory.
        if (findClass == null) {
            ModelContext.reportMissing(21);
            throw null;
        }
        Object obj = this.value;
        KotlinType simpleType = null;
        ValueKey valueKey = (ValueKey) obj;
        // Only two value shapes are accepted: a KotlinTypeKey supplies its type directly, and an
        // ArrayKeyValue is resolved below; any other value goes to throwInternal.
        if (valueKey instanceof KotlinTypeKey) {
            simpleType = ((KotlinTypeKey) obj).type;
        } else if (valueKey instanceof ArrayKeyValue) {
            ArrayTypeKey key = ((ArrayKeyValue) obj).key;
            ClassId classKey = key.type;
            int dimensions = key.dimensions;
            ClassDescriptor resolveClass = ClassResolver.resolveClass(typeContext, classKey);
            KotlinType classValueType = null;
            if (resolveClass == null) {
                // The unresolved class id text and the dimension count become the parameters of
                // the error type, so the message can name both.
                String[] paramValues = {classKey.toString(), String.valueOf(dimensions)};
                classValueType = ErrorValues.create(ErrorMessage.UNRESOLVED_KCLASS_CONSTANT_VALUE, paramValues);
            } else {
                SimpleType defaultType = resolveClass.getDefaultType();
                defaultType.getClass();
                UnwrappedType simplifyFlexible = TypeUtils.simplifyFlexible(defaultType);
                // Each pass wraps the previous result in one array level: with dimensions 2 and
                // default type T the result is getArrayType(getArrayType(T)), and with 0 the loop
                // is skipped and T is used as is.
                for (int i = 0; i < dimensions; i++) {
                    simplifyFlexible = typeContext.getModelContext().getArrayType(simplifyFlexible);
                }
                classValueType = simplifyFlexible;
            }
            simpleType = classValueType;
        } else {
            ErrorThrower.throwInternal();
            return null;
        }
        return KotlinTypeFactory.simpleType(typeAttributes, findClass, ListFactory.listOf(new SingleElementIterable(simpleType)));
    }

    public ClassLiteralValue(Object value) {
        super(value);
    }
}
