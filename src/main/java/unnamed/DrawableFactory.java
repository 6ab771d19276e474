/*
 * Returns a Lazy for the mode's ordinal. Ordinal 0 wraps computable in a LazyValue, 1 and 2 fill
 * an UnsafeLazy or WeakLazy with computable and JobKey.DEFAULT, and other ordinals log and return
 * null.
 */
package unnamed;

public abstract class DrawableFactory {
	public static Lazy createDrawable(LazyMode mode, Computable computable) {
		final JobKey defaultKey = JobKey.DEFAULT;
		switch (mode.ordinal()) {
			 case 0:
				return new LazyValue(computable);
			 case 1:
				final UnsafeLazy unsafeLazyImpl = new UnsafeLazy();
				unsafeLazyImpl.computable = computable;
				unsafeLazyImpl.key = defaultKey;
				return unsafeLazyImpl;
			 case 2:
				final WeakLazy weakLazyImpl = new WeakLazy();
				weakLazyImpl.computable = computable;
				weakLazyImpl.key = defaultKey;
				return weakLazyImpl;
			 default:
				AppLog.logUnsupported();
				return null;
		}
	}
}
