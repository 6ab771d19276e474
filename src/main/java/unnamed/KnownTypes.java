/*
 * Types the dex writer refers to by name.
 */
package unnamed;

public abstract class KnownTypes {
    public static final DexType OBJECT = new DexType("Ljava/lang/Object;");
}
