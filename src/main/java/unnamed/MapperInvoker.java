/*
 * Invoker that casts its function to Transform to apply it to an input, and passes each returned
 * value to the base class's invokeTarget.
 */
package unnamed;

public final class MapperInvoker extends BaseInvoker {

    @Override
    public final Object applyValue(Object function, Object input) {
        return ((Transform) function).transform(input);
    }

    @Override
    public final void invokeValue(Object returnValue) {
        invokeTarget(returnValue);
    }

    public MapperInvoker(InvokerSource source, Object function) {
        super(source, function);
    }
}
