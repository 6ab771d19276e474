/*
 * Resolves classes from a key and package data through a memoized function built from the
 * components' storage. KNOWN_MODELS is a static set built from a single ClassKey.
 */
package unnamed;

import java.util.Set;

public final class TypeResolver2 {
  public final vl1 cache;
  public final Components dependencies;

  public TypeResolver2(Components components) {
    this.dependencies = components;
    this.cache = components.storage.createMemoized(new a0(8, this));
  }

  static {
    PathNode node = jt2.c.i();
    ClassKey key = new ClassKey(node.getParent(), node.node.g());
    KNOWN_MODELS = go2.d(key);
  }

  public static final Set KNOWN_MODELS;

  public final ResolvedClass resolveClass(ClassKey key, PackageData packageData) {
    key.getClass();
    ClassRequest request = new ClassRequest(key, packageData);
    return (ResolvedClass) this.cache.D(request);
  }
}
