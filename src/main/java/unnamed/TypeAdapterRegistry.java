/*
 * Creates five DatabaseConfig instances from ConfigFactory constants once at class load and
 * exposes them as static fields. lookup resolves a class through the first of them and returns the
 * result as a TypeAdapter.
 */
package unnamed;

public abstract class TypeAdapterRegistry {
    public static final DatabaseConfig lookupConfig;
    public static final DatabaseConfig longKeyed;
    public static final DatabaseConfig floatKeyed;
    public static final DatabaseConfig doubleKeyed;
    public static final DatabaseConfig booleanKeyed;

    static {
        ConfigFactory lookupFactory = ConfigFactory.LOOKUP;
        // Reading this field makes sure RegistryState is initialized first.
        int registryMarker = RegistryState.marker;
        lookupConfig = new DatabaseConfig(lookupFactory);
        longKeyed = new DatabaseConfig(ConfigFactory.LONG_KEYED);
        floatKeyed = new DatabaseConfig(ConfigFactory.FLOAT_KEYED);
        doubleKeyed = new DatabaseConfig(ConfigFactory.DOUBLE_KEYED);
        booleanKeyed = new DatabaseConfig(ConfigFactory.BOOLEAN_KEYED);
    }

    public static final TypeAdapter lookup(Class<?> clazz) {
        // A result that is not a TypeAdapter fails the cast with ClassCastException; a null result
        // is returned as null.
        Object obj = lookupConfig.resolve(clazz);
        TypeAdapter adapter = (TypeAdapter) obj;
        return adapter;
    }
}
