/*
 * Holds a singleton Acceptor. When the class initializes, it registers one chain of five nested
 * Registry2.field calls on Entity, wrapped at mapping levels 2 through 5 around a FieldMapper(1).
 */
package unnamed;

public final class MapperRegistration implements Acceptor
{
	public static final MapperRegistration INSTANCE;


	static
	{
		MapperRegistration instance = new MapperRegistration();
		INSTANCE = instance;
		Class entityClass = Entity.class;
		Registry2.register(Registry2.field(((Class)entityClass), Registry2.mapping(Registry2.field(entityClass, Registry2.mapping(Registry2.field(entityClass, Registry2.mapping(Registry2.field(entityClass, Registry2.mapping(Registry2.field(entityClass, new FieldMapper(1)), 2)), 3)), 4)), 5)));
	}


	@Override // unnamed.Acceptor
	public final void bind(Object value, Object target)
	{
		if(value == null){
			Binding binding = (Binding) target;
			throw null;
		}
		throw new ClassCastException();
	}

}
