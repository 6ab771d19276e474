/*
 * An enum entry used as an annotation argument: the enum class and the entry name.
 */
package unnamed;

public final class EnumConstValue extends ConstValue {
    public final ClassKey enumClass;

    public EnumConstValue(ClassKey enumClass, SimpleName entry) {
        super(entry);
        this.enumClass = enumClass;
    }
}
