/*
 * Shared Acceptor instance whose accept always throws. A null first argument raises a
 * NullPointerException through throw null, and any other argument raises a ClassCastException.
 * Loading the class registers with Registry2 a chain for ChainTarget.
 */
package unnamed;

public final class DescriptorSchema implements Acceptor {
	public static final DescriptorSchema INSTANCE = new DescriptorSchema();

	@Override
	public final void accept(Object obj, Object obj2) {
		if (obj == null) {
			Binding binding = (Binding) obj2;
			throw null;
		}
		throw new ClassCastException();
	}

	static {
		Class<ChainTarget> cls = ChainTarget.class;
		// Eleven chain calls nest around ActionStep(1), with step indices 2 through 11 added from
		// the inside out.
		Registry2.register(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, Registry2.step(Registry2.chain(cls, new ActionStep(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
	}
}
