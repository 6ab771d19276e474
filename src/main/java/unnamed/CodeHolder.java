/*
 * An enum constant stored by a fixed number in serialized metadata, so the number stays the same
 * when constants are reordered.
 */
package unnamed;

public interface CodeHolder {
    int getNumber();
}
