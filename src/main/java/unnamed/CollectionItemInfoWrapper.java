/*
 * The collection item info of an accessibility node, kept as the platform object.
 */
package unnamed;

public final class CollectionItemInfoWrapper {
    public final Object info;

    public CollectionItemInfoWrapper(Object info) {
        this.info = info;
    }
}
