/*
 * An array argument of an annotation: its element values and the parameter's array type.
 */
package unnamed;

import java.util.List;

public final class TypedArrayConstValue extends ConstValue {
    public final TypeModel type;

    public TypedArrayConstValue(List elements, TypeModel type) {
        super(elements);
        this.type = type;
    }
}
