/*
 * Registers an eleven-level nested DeepType binding with TypeRegistry when the class loads, and
 * exposes one shared instance. Its accept never returns normally: a null source throws a
 * NullPointerException after the target is cast, and any other source throws ClassCastException.
 */
package unnamed;

public final class DeepTypeConverter implements Converter {
    public static final DeepTypeConverter INSTANCE;

    static {
        // INSTANCE is assigned before registration runs.
        DeepTypeConverter converter = new DeepTypeConverter();
        INSTANCE = converter;
        // Built inside out: ConfigFactory(1) is bound to DeepType. Each nestAt level from 2 to 11
        // then wraps the result and binds DeepType again, and the outermost binding is registered
        // once.
        TypeRegistry.register(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, TypeRegistry.nestAt(TypeRegistry.bindClass(DeepType.class, new ConfigFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
    }

    @Override
    public final void accept(Object source, Object target) {
        if (source == null) {
            ConversionTarget conversionTarget = (ConversionTarget) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
