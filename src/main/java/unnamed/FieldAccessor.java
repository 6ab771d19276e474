/*
 * Reads a reflected field from a target object fixed at construction; the call arguments are only
 * checked for their count, then ignored.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldAccessor extends AccessorBase implements Invoker {
    public final Object target;

    public FieldAccessor(Field field, Object target) {
        super(field, false);
        this.target = target;
    }

    @Override
    public final Object get(Object[] args) throws IllegalAccessException {
        checkArgCount(args.length);
        return ((Field) (Object) this.getter).get(this.target);
    }
}
