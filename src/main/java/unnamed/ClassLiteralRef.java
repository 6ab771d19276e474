/*
 * The value of a class literal argument that names a class.
 */
package unnamed;

public final class ClassLiteralRef {
    public final ClassLiteralInfo literal;

    public ClassLiteralRef(ClassLiteralInfo literal) {
        this.literal = literal;
    }
}
