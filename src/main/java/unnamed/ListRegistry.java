/*
 * Registrar that holds a mutable item list per instance and reports one class-wide TypeKey shared
 * by all instances.
 */
package unnamed;

import java.util.ArrayList;

public final class ListRegistry implements Registrar {
    public static final TypeKey TYPE_KEY = new TypeKey(ClassRefs.factory.create(ListRegistry.class));
    public final ArrayList items = new ArrayList<>();

    @Override
    public final TypeKey getDescriptor() {
        return TYPE_KEY;
    }
}
