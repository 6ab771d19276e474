/*
 * Getter that reports its LazyPropertyDescriptor as both control and property. invoke resolves the
 * owner's lazy getter and calls it.
 */
package unnamed;

public final class DelegatedValueProperty extends PropertyAccessor
		implements ValueGetter {

	public final LazyPropertyDescriptor owner;

	public DelegatedValueProperty(LazyPropertyDescriptor lazyPropertyDescriptor) {
		super();
		this.owner = lazyPropertyDescriptor;
	}

	@Override
	public final ReaderControl getControl() {
		return this.owner;
	}

	@Override
	public final PropertyBase getProperty() {
		return this.owner;
	}

	@Override
	public final Object invoke() {
		// The lazy value is cast to this class, so any other type throws ClassCastException.
		return ((DelegatedValueProperty) this.owner.getterLazy.getValue()).call();
	}

}
