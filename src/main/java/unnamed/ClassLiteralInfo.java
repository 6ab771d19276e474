/*
 * A class literal as written in an annotation argument: the class and how many array levels wrap
 * it (String[][].class has two).
 */
package unnamed;

public final class ClassLiteralInfo {
    public final ClassKey classKey;
    public final int arrayDimensions;

    public ClassLiteralInfo(ClassKey classKey, int arrayDimensions) {
        this.classKey = classKey;
        this.arrayDimensions = arrayDimensions;
    }
}
