/*
 * Base for groupable entries whose items come lazily from a node cache and whose identity rests on
 * a type key. Subclasses supply the key comparison and compute the items, and getItems reads them
 * back through the cache. Both equals and hashCode treat an error or local key as identity-only,
 * so such an entry equals nothing but itself.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public abstract class AbstractEdgeSet implements Groupable {
    public final NodeCache cache;
    /**
     * Zero means not yet computed, so a real hash of zero is recomputed on every call.
     */
    public int cachedHash;

    public AbstractEdgeSet(Layer layer) {
        this.cache = new NodeCache(
                layer,
                new ElementsProvider(1, this),
                new SubtreeProvider(5, this)
        );
    }

    public abstract boolean isSameKey(TypeKey tagKey);

    public abstract ComponentHelper getComponentHelper();

    public abstract KotlinType getDefaultType();

    public abstract Collection computeItems();

    @Override
    public final List getItems() {
        // The cache's value must be an ItemCollectionHolder, or this cast throws.
        return ((ItemCollectionHolder) cache.getValue()).items;
    }

    public List adjustList(List content) {
        return content;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Groupable == false) return false;
        Groupable otherSection = (Groupable) o;
        // Unequal hashes reject cheaply and keep equals consistent with hashCode, since both hash
        // by full name.
        if (otherSection.hashCode() != this.hashCode()) return false;
        if (otherSection.getParameters().size() != this.getParameters().size()) return false;
        TypeKey key = this.getKey();
        TypeKey key2 = otherSection.getKey();
        if (key2 != null) {
            // An error or local key on either side never matches another object, just as hashCode
            // gives such keys an identity hash.
            if (TypeChecks.isError(key) || TypeMappers.isLocal(key)
                    || TypeChecks.isError(key2) || TypeMappers.isLocal(key2)) {
                return false;
            }
            return this.isSameKey(key2);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        if (this.cachedHash != 0) return this.cachedHash;
        int result;
        TypeKey key = this.getKey();
        // Error or local keys fall back to the identity hash; any other key hashes its full name,
        // so two instances with the same full name hash alike.
        if (TypeChecks.isError(key) || TypeMappers.isLocal(key)) {
            result = System.identityHashCode(this);
        } else {
            result = TypeMappers.getFullName(key).value.hashCode();
        }
        this.cachedHash = result;
        return result;
    }
}
