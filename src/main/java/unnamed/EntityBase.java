/*
 * Abstract entity whose identity rests on its key: its items come from a lazily computed snapshot
 * held in cache, and both equality and hashing consult getKey. hashCode is computed once and
 * cached, and equals compares two entities only after their hashes and entry counts agree, then
 * hands the final decision to the subclass's matches.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public abstract class EntityBase implements Entity {
    public final LazyValue cache;
    public int cachedHash;

    public EntityBase(ValueStore valueStore) {
        // Fails fast with a NullPointerException when valueStore is null, before the lazy cache is
        // built.
        valueStore.getClass();
        this.cache = new LazyValue(valueStore, new EntityTask(1, this), new EntityCallback(5, this));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Cheap checks run first, so a different hash or entry count rules out equality without
        // touching keys. An error or local key on either side never compares equal, except by
        // identity.
        if (obj instanceof Entity && obj.hashCode() == hashCode()) {
            Entity entity = (Entity) obj;
            if (entity.getEntries().size() == getEntries().size()) {
                EntityKey key = getKey();
                EntityKey key2 = entity.getKey();
                if (key2 == null || KeyChecks.isError(key) || KeyUtils.isLocalKey(key) || KeyChecks.isError(key2) || KeyUtils.isLocalKey(key2)) {
                    return false;
                }
                return matches(key2);
            }
        }
        return false;
    }

    public List filterItems(List list) {
        return list;
    }

    @Override
    public final List getItems() {
        return ((ItemsSnapshot) this.cache.get()).items;
    }

    public abstract Collection getValues();

    public abstract EntityChecker getChecker();

    public abstract EntityContext getEntityContext();

    @Override
    public final int hashCode() {
        int i = this.cachedHash;
        if (i != 0) {
            return i;
        }
        EntityKey key = getKey();
        // Keys without a stable name fall back to identity hashing.
        int hashCode = (KeyChecks.isError(key) || KeyUtils.isLocalKey(key)) ? System.identityHashCode(this) : KeyUtils.nameOf(key).value.hashCode();
        this.cachedHash = hashCode;
        return hashCode;
    }

    public abstract boolean matches(EntityKey key);
}
