/*
 * Singleton Acceptor whose class initializer registers an Entity binding with Registry2. The
 * binding is a FieldMapper(1) wrapped in four indexed layers with indices 2 through 5, each layer
 * bound to Entity.
 */
package unnamed;

public final class ClassTokenBinder
		implements Acceptor {

	public static final ClassTokenBinder INSTANCE = new ClassTokenBinder();

	static {
		Registry2.register(
				Registry2.bind(Entity.class,
						Registry2.indexed(
								Registry2.bind(Entity.class,
										Registry2.indexed(
												Registry2.bind(Entity.class,
														Registry2.indexed(
																Registry2.bind(Entity.class,
																		Registry2.indexed(
																				Registry2.bind(Entity.class, new FieldMapper(1)), 2)), 3)), 4)), 5)));
	}

	@Override
	public final void accept(Object object, Object object2) {
		if (object == null) {
			Binding binding = (Binding)object2;
			throw null;
		} else {
			throw new ClassCastException();
		}
	}

}
