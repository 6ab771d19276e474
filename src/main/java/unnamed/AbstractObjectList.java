/*
 * Abstract base that joins the shared collection base to the java.util.List contract.
 */
package unnamed;

import java.util.List;

public abstract class AbstractObjectList extends AbstractCollectionBase implements List {
}
