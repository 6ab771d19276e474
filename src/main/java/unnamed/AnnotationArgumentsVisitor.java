/*
 * Collects the arguments of one annotation; at the end it adds the finished annotation to the
 * result list it was given.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public final class AnnotationArgumentsVisitor implements ArgumentVisitor {
    public final AnnotationLoader loader;
    public final ClassKey classKey;
    public final ClassModel annotationClass;
    public final HashMap arguments = new HashMap();
    public final List results;

    public AnnotationArgumentsVisitor(AnnotationLoader loader, ClassKey classKey, ClassModel annotationClass, List results) {
        this.loader = loader;
        this.classKey = classKey;
        this.annotationClass = annotationClass;
        this.results = results;
    }

    @Override
    public void visitEnd() {
        results.add(new AnnotationModel(classKey, arguments));
    }
}
