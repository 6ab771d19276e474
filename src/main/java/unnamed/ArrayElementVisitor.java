/*
 * Reads a nested annotation inside an array argument: the nested visitor collects it into its own
 * list, and at the end the single annotation found joins the array's elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ArrayElementVisitor implements ArgumentVisitor {
    public ArgumentVisitor delegate;
    public SoundThemeManager owner;
    public List elements;
    public AnnotationArgumentsVisitor annotationVisitor;

    @Override
    public void visitEnd() {
        delegate.visitEnd();
        ((ArrayList) owner.primary).add(new AnnotationConstValue((AnnotationModel) elements.get(0)));
    }
}
