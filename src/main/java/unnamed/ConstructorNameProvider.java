/*
 * Wraps a non-null reflected constructor as a named item whose name is rebuilt from that
 * constructor's signature by ReflectionSignatures on every call.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.util.Objects;

public final class ConstructorNameProvider extends NamedItem {
    public final Constructor constructor;

    public ConstructorNameProvider(final Constructor constructor) {
        super();
        Objects.requireNonNull(constructor);
        this.constructor = constructor;
    }

    @Override
    public final String name() {
        return ReflectionSignatures.constructorSignature(this.constructor);
    }
}
