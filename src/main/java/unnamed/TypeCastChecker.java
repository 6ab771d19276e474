/*
 * Acceptor whose accept always throws: a null target casts value to Binding and throws
 * NullPointerException; any other target throws ClassCastException.
 */
package unnamed;

public final class TypeCastChecker implements Acceptor {
	public static final TypeCastChecker INSTANCE;

	static {
		INSTANCE = new TypeCastChecker();
		Registry2.register(Registry2.field(Entity.class, Registry2.withTag(Registry2.field(Entity.class, Registry2.withTag(Registry2.field(Entity.class, new FieldMapper(1)), 2)), 3)));
	}

	@Override
	public final void accept(final Object target, final Object value) {
		if (target == null) {
			final Binding binding = (Binding) value;
			throw null;
		}
		throw new ClassCastException();
	}
}
