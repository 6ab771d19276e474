/*
 * Supplies collections of annotations, fields, methods and per-binding properties, each looked up
 * for a given ContextState.
 */
package unnamed;

import java.util.Collection;

public interface DescriptorProvider {
    Collection getAnnotations(ContextState contextState);

    Collection getFields(ContextState contextState);

    Collection getMethods(ContextState contextState);

    Collection getPropertiesFor(Binding binding, ContextState contextState);
}
