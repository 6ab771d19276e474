/*
 * Loads annotations of classes read through reflection: each loaded annotation gets a visitor
 * that collects its arguments against the annotation class.
 */
package unnamed;

import java.lang.annotation.Repeatable;
import java.lang.reflect.Method;
import java.util.List;

public final class AnnotationLoader {
    public final Object module;

    public AnnotationLoader(ModuleHandle module) {
        this.module = module;
    }

    public AnnotationArgumentsVisitor loadAnnotation(ClassKey classKey, SourceRef source, List results) {
        return new AnnotationArgumentsVisitor(this, classKey, new ClassModel(classKey.type), results);
    }

    /** A nested annotation has no source of its own; it loads like any other. */
    public AnnotationArgumentsVisitor loadNestedAnnotation(ClassKey classKey, SourceRef source, List results) {
        return loadAnnotation(classKey, source, results);
    }

    /**
     * True for the container of a repeatable annotation: its value is an array of an annotation
     * that names this class as its container.
     */
    public boolean isRepeatableContainer(ClassKey classKey) {
        try {
            Method value = classKey.type.getDeclaredMethod("value");
            Class<?> element = value.getReturnType().getComponentType();
            if (element == null || !element.isAnnotation()) return false;
            Repeatable repeatable = element.getAnnotation(Repeatable.class);
            return repeatable != null && repeatable.value() == classKey.type;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
