package unnamed;

/**
 * Lazy initialiser for property value.
 */
public final class LazyHolder {
  public static final dg1 lazyValue = rw5.a(
      rh1.PUBLICATION,
      LazyInitializer.INSTANCE);
  public static final LazyHolder INSTANCE = new LazyHolder();
}
