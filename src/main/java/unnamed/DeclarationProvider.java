/*
 * Gives access to one reflective GenericDeclaration through a single getter.
 */
package unnamed;

import java.lang.reflect.GenericDeclaration;

public interface DeclarationProvider {
    GenericDeclaration getDeclaration();
}
