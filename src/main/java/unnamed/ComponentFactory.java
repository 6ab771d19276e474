/*
 * Creates Component instances by a kind fixed at construction: kind 0 gives a DefaultComponent
 * built with true, kind 1 a ClearableBuffer, and any other kind calls the requested class's
 * no-argument constructor reflectively. Missing constructors and instantiation or access failures
 * become runtime exceptions that name the class.
 */
package unnamed;

public class ComponentFactory implements Factory {
    public static ComponentFactory instance;
    public final int kind;

    public ComponentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Component create(Class klass) {
        try {
            switch (this.kind) {
                case 0:
                    return new DefaultComponent(true);
                case 1:
                    return new ClearableBuffer();
                default: {
                    Component component = null;
                    try {
                        // The class needs a declared no-argument constructor, and kinds 0 and 1
                        // ignore the requested class.
                        component = (Component) klass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    } catch (NoSuchMethodException e) {
                        ThrowHelper.throwRuntimeWithCause("Cannot create an instance of ", klass, e);
                    } catch (InstantiationException e) {
                        ThrowHelper.throwRuntimeWithCause("Cannot create an instance of ", klass, e);
                    } catch (IllegalAccessException e) {
                        ThrowHelper.throwRuntimeWithCause("Cannot create an instance of ", klass, e);
                    }
                    return component;
                }
            }
        } catch (Throwable t) {
            // Anything else thrown above, including a checked exception from newInstance, passes
            // out unchanged.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any other exception, checked or not, unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
