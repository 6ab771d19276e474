/*
 * A parameter of an annotation class: one of its element methods.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ParameterModel {
    public final Method method;

    public ParameterModel(Method method) {
        this.method = method;
    }

    public TypeModel getType() {
        return new TypeModel(method.getReturnType());
    }
}
