/*
 * ModelContext subclass whose customizer is built lazily: a SessionBase wraps the storage and a
 * LambdaSupplier. getBuiltIns and getSupertypeConfig both return that one customizer.
 * getFunctionNames combines the inherited names with a ClassDescriptorFactory made from the
 * storage and the built-ins module.
 */
package unnamed;

public final class JvmBuiltInsPackageFragment extends ModelContext {
    public final SessionBase customizerLazy;
    public ModuleDescriptorSupplier customizerOverride;
    public static final FlowOutput[] PROPERTIES;

    public final BuiltInsCustomizer getCustomizer() {
        // PROPERTIES[0] describes the "customizer" property and is passed to LazyValues.getValue
        // along with the lazy holder.
        return (BuiltInsCustomizer) LazyValues.getValue(this.customizerLazy, PROPERTIES[0]);
    }

    @Override
    public final DescriptorProvider getBuiltIns() {
        return getCustomizer();
    }

    @Override
    public final Iterable getFunctionNames() {
        Iterable functionNames = super.getFunctionNames();
        Object companion = ClassDescriptorFactory.Companion;
        BuiltInsModule module = getBuiltInsModule();
        // Throws NullPointerException here if getBuiltInsModule returned null.
        module.getClass();
        Layer storage = this.storage;
        return StringJoiner.plus(functionNames, new ClassDescriptorFactory(storage, module));
    }

    @Override
    public final SupertypeConfig getSupertypeConfig() {
        return getCustomizer();
    }

    public JvmBuiltInsPackageFragment(Layer storage) {
        super(storage);
        this.customizerLazy = new SessionBase(storage, new LambdaSupplier(11, this, storage, false));
    }

    static {
        FlowOutput[] flowOutputArr = new FlowOutput[1];
        // Static initialization fills this single-entry array before any instance can call
        // getCustomizer.
        flowOutputArr[0] = new ReflectiveProperty(JvmBuiltInsPackageFragment.class, "customizer", "getCustomizer()Lorg/jetbrains/kotlin/builtins/jvm/JvmBuiltInsCustomizer;", 0);
        PROPERTIES = flowOutputArr;
    }
}
