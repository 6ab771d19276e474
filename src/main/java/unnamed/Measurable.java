/*
 * Extends Describable with PathNode-based bind and collect, a Scope-based resolve, children and
 * owner getters, and comparison with another Measurable.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface Measurable extends Describable {
    BindResult bind(PathNode pathNode0);

    List getChildren();

    NodeChecks getOwner();

    Collection collect(PathNode pathNode0, Command command1);

    Object resolve(Scope scope0);

    boolean isSameAs(Measurable other);
}
