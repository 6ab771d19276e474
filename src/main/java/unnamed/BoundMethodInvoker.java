package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Binds a reflected Method to the fixed receiver, which is passed on every call to d.
 */
public final class BoundMethodInvoker extends fs implements bl {
    public final Object receiver;

    public BoundMethodInvoker(Method method, Object instance) {
        super(method, ai0.f);
        this.receiver = instance;
    }


    @Override
    public final Object d(Object[] args) throws IllegalAccessException, InvocationTargetException {
        e(args.length);
        Method method = (Method) this.c;
        // Reflection receives a fresh copy of args. Exceptions thrown by the method arrive wrapped
        // in InvocationTargetException.
        return method.invoke(receiver, Arrays.copyOf(args, args.length));
    }

}
