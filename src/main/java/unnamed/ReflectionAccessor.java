/*
 * Abstract set of reflection lookups that subclasses supply: a type's constructor, a method for a
 * field, a support check and field names.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ReflectionAccessor {
    public abstract Constructor getConstructor(Class type);

    public abstract Method getFieldMethod(Class type, Field field);

    public abstract boolean isSupported(Class type);

    public abstract String[] getFieldNames(Class type);
}
