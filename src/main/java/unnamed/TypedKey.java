/*
 * Key identified by its reflected Type. Equality, hashing and text form depend only on getType, so
 * keys of different subclasses with equal types are equal. It also finds an annotation by
 * qualified name.
 */
package unnamed;

import java.lang.reflect.Type;

public abstract class TypedKey implements AnnotationHolder {

    public abstract Type getType();

    // Returns the first annotation whose annotation class resolves to the given name, or null.
    @Override
    public AnnotationArgumentsReader findAnnotationByType(PathNode annotationVisitFn) {
        for (Object annotationInfo : getAnnotations()) {
            // Maps each annotation to its class and then to a class id, and compares that id's
            // qualified name with the argument; the first match in getAnnotations order wins.
            if (NullChecks.areEqual(ClassIdResolver.resolve(ClassMappings.javaClass(ClassMappings.annotationClass(((AnnotationArgumentsReader) annotationInfo).annotation))).toQualifiedName(), annotationVisitFn)) {
                return (AnnotationArgumentsReader) annotationInfo;
            }
        }
        return null;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof TypedKey) {
            TypedKey key = (TypedKey) obj;
            return NullChecks.areEqual(getType(), key.getType());
        }
        return false;
    }

    public final int hashCode() {
        // Matches equals by hashing only getType; getType must not return null here.
        return getType().hashCode();
    }

    public final String toString() {
        return getClass().getName() + ": " + getType();
    }
}
