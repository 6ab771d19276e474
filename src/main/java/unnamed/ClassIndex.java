/*
 * Declares class lookups: resolving an id, finding entries along a path chain, and matching a
 * binding.
 */
package unnamed;

import java.util.Collection;

public interface ClassIndex
{
    ContextState resolve(ClassId id);
    
    Collection findAll(PathChain pathChain);

    boolean matches(PathChain pathChain, Binding binding);
}
