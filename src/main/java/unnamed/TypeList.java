/*
 * A list of types, such as the exceptions an instruction catches.
 */
package unnamed;

public final class TypeList extends FixedList {
    public TypeList(int size) {
        super(size);
    }

    public DexType getType(int index) {
        return (DexType) getElement(index);
    }
}
