/*
 * accept never returns normally: a null obj throws NullPointerException after casting arg to
 * ArgumentHolder, and any other obj throws ClassCastException.
 */
package unnamed;

public final class NullCheckingAcceptor implements Converter 
{	
	public static final NullCheckingAcceptor INSTANCE = new NullCheckingAcceptor();

	@Override
	public void accept(Object obj, Object arg)
	{
		if(obj == null) {
			ArgumentHolder holder = (ArgumentHolder)arg;
			throw null;
		} else {
			throw new ClassCastException();
		}
	}

	static {
		// Registers a nested ProtoField binding with TypeRegistry3 when the class is first
		// initialized.
		Class innerType = ProtoField.class;
		Class outerType = ProtoField.class;
		TypeRegistry3.install(TypeRegistry3.bind(outerType, TypeRegistry3.withCount(TypeRegistry3.bind(innerType, new ArityFactory2(1)), 2))); 
	}
}
