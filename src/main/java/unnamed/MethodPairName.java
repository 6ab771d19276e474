/*
 * Pairs a required read method with a write method that may be null. The pair is named by the read
 * method's signature, and the constructor rejects a null read method.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodPairName extends NamedEntry {
    public final Method readMethod;
    public final Method writeMethod;

    public MethodPairName(Method readMethod, Method writeMethod) {
        readMethod.getClass();
        this.readMethod = readMethod;
        this.writeMethod = writeMethod;
    }

    @Override
    public final String getName() {
        return ReflectionSignatures.methodSignature(this.readMethod);
    }
}
