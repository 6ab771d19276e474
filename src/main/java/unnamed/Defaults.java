package unnamed;

public abstract class Defaults {
	public static final MultiModuleRegistrar SHARED_CONFIG = new MultiModuleRegistrar(21);
	
	// Reading the field makes sure SharedDefaults is initialized.
	static {
		final SharedDefaults defaultInstance = SharedDefaults.INSTANCE;
	}
}
