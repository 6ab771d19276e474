/*
 * Receives the elements of one array argument of an annotation: plain values, enum entries,
 * class literals and nested annotations.
 */
package unnamed;

public interface ArrayArgumentVisitor {
    void visitElement(Object value);

    void visitEnum(ClassKey classKey, SimpleName name);

    void visitClassLiteral(ClassLiteralInfo literal);

    ArgumentVisitor visitAnnotation(ClassKey classKey);

    void visitEnd();
}
