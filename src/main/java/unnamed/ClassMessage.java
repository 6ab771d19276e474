/*
 * The serialized metadata of one class; fqNameIndex points at its name in the name table.
 */
package unnamed;

public final class ClassMessage {
    public final int fqNameIndex;

    public ClassMessage(int fqNameIndex) {
        this.fqNameIndex = fqNameIndex;
    }
}
