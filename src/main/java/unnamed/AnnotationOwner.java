/*
 * Looks up one annotation by path chain, or returns all of them.
 */
package unnamed;

import java.util.Collection;

public interface AnnotationOwner extends Annotated {
    AnnotationDescriptor findAnnotation(PathChain pathChain);

    Collection getAnnotations();
}
