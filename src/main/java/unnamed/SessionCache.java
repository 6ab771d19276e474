/*
 * Resolves ContextState values by ClassKey through storage.memoize of a SwitchFunction(8) bound to
 * this instance. KEYS holds one ClassId built from the primary class key's parent and short name.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

public final class SessionCache {

    public static final Set KEYS;
    public final LazyMap cache;
    public final Cache source;

    static {
        QualifiedName name = ClassKeys.primary.resolve();
        KEYS = CollectionUtils.setOf(new ClassId(name.parent(), name.unsafe.shortName()));
    }

    public SessionCache(Cache cache) {
        this.source = cache;
        this.cache = cache.storage.memoize(new SwitchFunction(8, this));
    }

    public final ContextState resolve(ClassId classId, ClassData data) {
        Objects.requireNonNull(classId);
        return (ContextState) this.cache.apply(new ClassKey(classId, data));
    }
}
