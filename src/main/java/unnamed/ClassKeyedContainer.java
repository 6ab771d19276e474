/*
 * A value provider that always returns one shared TypeKey built from its own class. Its entries
 * list starts empty, and nothing here adds to it.
 */
package unnamed;

import java.util.ArrayList;

public final class ClassKeyedContainer implements ValueProvider {
    public final ArrayList entries = new ArrayList();
    public static final TypeKey CLASS_KEY = new TypeKey(ReflectionSupport.factory.classOf(ClassKeyedContainer.class));

    @Override
    public TypeKey provide() {
        return CLASS_KEY;
    }
}
