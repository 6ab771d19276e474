/*
 * Finds an annotation class's parameter by name.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ParameterLookup {
    /** The element method with that name and no arguments, or null when the class has none. */
    public static ParameterModel findParameter(SimpleName name, ClassModel annotationClass) {
        if (annotationClass == null) return null;
        for (Method method : annotationClass.type.getDeclaredMethods()) {
            if (method.getParameterCount() == 0 && method.getName().equals(name.asString())) {
                return new ParameterModel(method);
            }
        }
        return null;
    }
}
