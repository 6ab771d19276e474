/*
 * A class literal used as an annotation argument.
 */
package unnamed;

public final class ClassConstValue extends ConstValue {
    public ClassConstValue(ClassLiteralRef value) {
        super(value);
    }
}
