/*
 * Receives the arguments of one annotation while a class file is read.
 */
package unnamed;

public interface ArgumentVisitor {
    void visitEnd();
}
