/*
 * Supplies package fragments for fully qualified names and builds each fragment lazily through a
 * memoized cache keyed by the name, so repeated lookups share one fragment. collectPackages and
 * getPackageFragments both go through getPackageFragment. containsPackage reports false for every
 * name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class LazyPackageFragmentProvider implements ResourceLoader {
    public final Options packageFragments;
    public final MemoizedCache cache;


    public LazyPackageFragmentProvider(ResolverComponents components) {
        this.packageFragments = new Options(components, FontRequestConfig.DEFAULT, new ConstantValue2(1));
        StorageManager storageManager = components.storageManager;
        // getClass() here, and on fqName in the methods below, is a null check: it throws
        // NullPointerException for a null argument.
        storageManager.getClass();
        // The backing map starts with capacity 3, a load factor of 1.0 and a concurrency level of
        // 2.
        this.cache = new MemoizedCache(storageManager, new ConcurrentHashMap(3, 1.0f, 2), new PredicateFunction2(5), 0);
    }

    @Override
    public final boolean containsPackage(PathChain fqName) {
        fqName.getClass();
        ((ResolverComponents)this.packageFragments.components).settings.getClass();
        return false;
    }

    @Override
    public final void collectPackages(PathChain fqName, ArrayList arrayList) {
        fqName.getClass();
        arrayList.add(getPackageFragment(fqName));
    }

    public final AbstractMarker getPackageFragment(PathChain fqName) {
        ((ResolverComponents)this.packageFragments.components).settings.getClass();
        fqName.getClass();
        JavaPackageRef javaPackage = new JavaPackageRef(fqName);
        // The Thunk is the factory that the cache runs on a miss. Calls that hit the cache discard
        // it without building a new fragment.
        Thunk factory = new Thunk(16, this, javaPackage, false);
        MemoizedCache memoizedCache = this.cache;
        memoizedCache.getClass();
        Object fragment = memoizedCache.getOrCompute(new CacheKey(fqName, factory));
        if (fragment != null) {
            return (AbstractMarker)fragment;
        }
        // A null result from the cache is reported and then turned into a NullPointerException, so
        // callers never receive null.
        MemoizedCache.reportNullResult(3);
        throw null;
    }

    @Override
    public final Collection getPackageFragments(PathChain fqName, NameFilter nameFilter) {
        fqName.getClass();
        List list = (List)getPackageFragment(fqName).subpackages.provide();
        // A null subpackage list becomes SessionDefaults.EMPTY, so callers always get a
        // collection.
        return list == null ? SessionDefaults.EMPTY : list;
    }

    @Override
    public final String toString() {
        return "LazyJavaPackageFragmentProvider of module " + ((ResolverComponents)this.packageFragments.components).module;
    }
}
