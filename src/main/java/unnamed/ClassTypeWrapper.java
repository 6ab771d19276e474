/*
 * Typed key over a plain Class: its type is that class itself, and it always reports an empty
 * annotation collection.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Collection;

public final class ClassTypeWrapper extends TypedKey {
    public final Class rawClass;

    public ClassTypeWrapper(Class cls) {
        this.rawClass = cls;
    }

    @Override
    public final Collection getAnnotations() {
        return EmptyCollections.INSTANCE;
    }

    @Override
    public final Type getType() {
        return this.rawClass;
    }
}
