/*
 * A converter whose handle method never returns normally, shared through INSTANCE; loading the
 * class hands nested ProtoField bindings for positions 1, 2 and 3 to TypeRegistry3.finish.
 */
package unnamed;

public final class ClassCastHandler implements Converter {
    public static final ClassCastHandler INSTANCE = new ClassCastHandler();

    static {
        TypeRegistry3.finish(TypeRegistry3.bindField(ProtoField.class, TypeRegistry3.fieldAt(TypeRegistry3.bindField(ProtoField.class, TypeRegistry3.fieldAt(TypeRegistry3.bindField(ProtoField.class, new ArityFactory2(1)), 2)), 3)));
    }

    @Override // unnamed.Converter
    public final void handle(Object value, Object output) {
        if (value == null) {
            // If output is not an ArgumentHolder, this cast throws ClassCastException before the
            // null throw is reached.
            ArgumentHolder holder = (ArgumentHolder) output;
            throw null;
        }
        // Any non-null value ends here, whatever output is.
        throw new ClassCastException();
    }
}
