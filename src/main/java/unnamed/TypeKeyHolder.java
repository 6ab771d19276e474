/*
 * Holds an initially empty list and reports a TypeKey built from its own class.
 */
package unnamed;

import java.util.ArrayList;

public final class TypeKeyHolder implements TypeKeyed {
    /**
     * Created once, so every instance returns the same key.
     */
    public static final TypeKey TYPE = new TypeKey(ReflectionFactory.instance.classOf(TypeKeyHolder.class));
    public final ArrayList items = new ArrayList<>(0);

    @Override
    public final TypeKey getTypeKey() {
        return TYPE;
    }
}
