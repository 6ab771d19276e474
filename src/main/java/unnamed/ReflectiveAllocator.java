/*
 * Allocates instances by reflectively invoking a stored static method with the class and
 * Object.class. For a class that MessageSizeCache reports as not instantiable, it logs a warning
 * and returns null instead.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveAllocator extends Allocator {
    public final Method newInstance;

    public ReflectiveAllocator(Method method) {
        this.newInstance = method;
    }

    @Override // unnamed.Allocator
    public final Object fabricate(Class cls) throws IllegalAccessException, InvocationTargetException {
        String reasonNotInstantiable = MessageSizeCache.reasonNotInstantiable(cls);
        if (reasonNotInstantiable != null) {
            Logger5.warn("UnsafeAllocator is used for non-instantiable type: " + reasonNotInstantiable);
            return null;
        }
        return this.newInstance.invoke(null, cls, Object.class);
    }
}
