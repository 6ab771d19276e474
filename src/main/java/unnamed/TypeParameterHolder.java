/*
 * Exposes a list of type parameters; the list is raw, so its element type is left to implementers.
 */
package unnamed;

import java.util.List;

public interface TypeParameterHolder {
    List getTypeParameters();
}
