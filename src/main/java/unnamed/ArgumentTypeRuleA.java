/*
 * Holds a singleton converter whose static initializer registers a nested chain with
 * TypeRegistry3; its convert method never returns normally, throwing in every case.
 */
package unnamed;

public final class ArgumentTypeRuleA implements Converter {

    public static final ArgumentTypeRuleA INSTANCE;

    static {

        ArgumentTypeRuleA instance = new ArgumentTypeRuleA();
        INSTANCE = instance;
        // The innermost converter is wrapped four times, with indices 2, 3 and 4 applied between
        // the wraps, before the outermost result is registered.
        TypeRegistry3.register(TypeRegistry3.wrapAnnotatedType(AnnotatedType.class, TypeRegistry3.withAnnotatedTypeIndex(TypeRegistry3.wrapAnnotatedType(AnnotatedType.class, TypeRegistry3.withAnnotatedTypeIndex(TypeRegistry3.wrapAnnotatedType(AnnotatedType.class, TypeRegistry3.withAnnotatedTypeIndex(TypeRegistry3.wrapAnnotatedType(AnnotatedType.class, new AnnotatedTypeConverter(1)), 2)), 3)), 4)));

    }

    @Override
    public final void convert(Object value, Object context) {

        if(value == null) {

            throw null;

        }

        throw new ClassCastException();

    }

}
