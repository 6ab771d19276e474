/*
 * Decides whether two reflected types are equal. When ReflectConfig.fastEquality is set, it
 * compares their underlying types directly. Otherwise it checks identity first, then asks the
 * default context's equality hook, and only falls back to TypeComparer when the hook is absent or
 * returns null.
 */
package unnamed;

public abstract class TypeEqualityChecker {
    public static final boolean areEqual(ReflectType a, ReflectType b) {
        if (ReflectConfig.fastEquality) {
            return TypeUtils.equalTypes(((ReflectTypeImpl) a).type, ((ReflectTypeImpl) b).type);
        }
        TypeContext context = DefaultTypeContexts.INSTANCE;
        TypeCheckState state = new TypeCheckState(false, false, false, context, DispatchOption.DEFAULT, NoOpTransformer.INSTANCE);
        AbstractTypeDescriptor abstractTypeDescriptor = (AbstractTypeDescriptor) a;
        AbstractTypeDescriptor abstractTypeDescriptor2 = (AbstractTypeDescriptor) b;
        // The same descriptor on both sides is equal at once, without consulting the hook.
        if (abstractTypeDescriptor == abstractTypeDescriptor2) {
            return true;
        }
        TypePairFunction equalityHook = context.getEqualityHook();
        Boolean boolValueOf = equalityHook != null ? (Boolean) equalityHook.combine(abstractTypeDescriptor, abstractTypeDescriptor2) : null;
        // A non-null hook answer decides the result outright; null defers to TypeComparer with a
        // fresh default state.
        return boolValueOf != null ? boolValueOf.booleanValue() : TypeComparer.INSTANCE.equalTypes(state, context, abstractTypeDescriptor, abstractTypeDescriptor2);
    }
}
