/*
 * The names of serialized metadata, looked up by index; class names resolve to class keys.
 */
package unnamed;

public interface NameTable {
    ClassKey getClassKey(int index);
}
