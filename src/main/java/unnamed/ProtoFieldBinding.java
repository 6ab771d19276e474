/*
 * Singleton converter whose static initializer registers ProtoField with FieldSpecs via an
 * ArityFactory2; convert throws on every input.
 */
package unnamed;

public final class ProtoFieldBinding implements Converter {
    public static final ProtoFieldBinding instance;

    @Override
    public void convert(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        instance = new ProtoFieldBinding();
        FieldSpecs.register(FieldSpecs.attach(ProtoField.class, new ArityFactory2(1)));
    }
}
