/*
 * Shared acceptor whose class initialisation registers a chain of ConverterTarget bindings, built
 * with StringJoiner2.bindTarget and tagged 2 up to 4 around a base TargetFactory.
 */
package unnamed;

public final class ObjectCastHandlerFour implements Acceptor {

    public static final ObjectCastHandlerFour INSTANCE = new ObjectCastHandlerFour();

    static {
        Class targetClass = ConverterTarget.class;
        Registry2.register(StringJoiner2.bindTarget(ConverterTarget.class, Registry2.targetTag(StringJoiner2.bindTarget(targetClass, Registry2.targetTag(StringJoiner2.bindTarget(targetClass, Registry2.targetTag(StringJoiner2.bindTarget(targetClass, new TargetFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object target, Object source) {
        // Never returns normally: NullPointerException for a null target, ClassCastException
        // otherwise.
        if (target == null) {
            Binding binding = (Binding) source;
            throw null;
        }
        throw new ClassCastException();
    }
}
