/*
 * Keeps a module owner and a Command, and builds its scope lazily. The LazyValue is created
 * through the given storage manager from an IndexedFunction bound to this holder, so the scope is
 * computed on first access rather than in the constructor. PROPERTIES describes the single
 * property scopeForOwnerModule, and CACHE is one ScopeCache shared by all instances.
 */
package unnamed;

public final class OwnerModuleScopeHolder
{
    public static final ReaderControl[] PROPERTIES;
    public static final ScopeCache CACHE;
    public final ModuleOwner module;
    public final Command storage;
    public final LazyValue lazyScope;

    static {
        PROPERTIES = new ReaderControl[] { new PropertyReference(OwnerModuleScopeHolder.class, "scopeForOwnerModule", "getScopeForOwnerModule()Lorg/jetbrains/kotlin/resolve/scopes/MemberScope;", 0) };
        CACHE = new ScopeCache(15);
    }

    public OwnerModuleScopeHolder(final ModuleOwner module, final StorageManager storageManager, final Command storage) {
        this.module = module;
        this.storage = storage;
        final IndexedFunction scopeFactory = new IndexedFunction(8, this);
        storageManager.getClass();
        this.lazyScope = new LazyValue(storageManager, scopeFactory);
    }
}
