/*
 * Shared Acceptor instance whose accept always throws. Loading the class registers with Registry2
 * a binding built around Entity and FieldMapper(1).
 */
package unnamed;

public final class ContractSchema implements Acceptor {
	public static final ContractSchema INSTANCE = new ContractSchema();

	@Override
	public final void accept(Object obj, Object obj2) {
		if (obj == null) {
			Binding binding = (Binding) obj2;
			throw null;
		}
		throw new ClassCastException();
	}

	static {
		Registry2.register(Registry2.bind(Entity.class, Registry2.indexed(Registry2.bind(Entity.class, new FieldMapper(1)), 2)));
	}
}
