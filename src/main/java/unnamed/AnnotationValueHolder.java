/*
 * Represents an annotation element identified only by its class id. Equality, hashing and the
 * printed form all come from annotationClassId, it never resolves a nested annotation, and it
 * reports the shared SessionDefaults.f collection as its annotations.
 */
package unnamed;

import java.util.Collection;

public final class AnnotationValueHolder extends AnnotationElement implements AnnotationOwner {
    public final PathChain annotationClassId;

    public AnnotationValueHolder(PathChain pathChain) {
        super();
        // Rejects a null id with a NullPointerException before storing it.
        pathChain.getClass();
        this.annotationClassId = pathChain;
    }

    @Override
    public final AnnotationEntry findAnnotation(PathChain pathChain) {
        // Only checks the argument for null; no lookup is done, so every call yields null.
        pathChain.getClass();
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof AnnotationValueHolder) && ArrayUtils.objectsEqual(this.annotationClassId, ((AnnotationValueHolder) obj).annotationClassId);
    }

    @Override
    public final Collection getAnnotations() {
        return SessionDefaults.f;
    }

    @Override
    public final int hashCode() {
        return this.annotationClassId.hashCode();
    }

    @Override
    public final String toString() {
        return AnnotationValueHolder.class.getName() + ": " + this.annotationClassId;
    }
}
