/*
 * Receives the annotations of one class member while a class file is read.
 */
package unnamed;

public interface MemberAnnotationVisitor {
    ArgumentVisitor visitMemberAnnotation(ClassKey classKey, SourceRef source);

    void visitEnd();
}
