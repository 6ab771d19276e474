/*
 * Class keys from serialized metadata.
 */
package unnamed;

public abstract class ClassKeys {
    public static ClassKey fromIndex(NameTable names, int index) {
        return names.getClassKey(index);
    }
}
