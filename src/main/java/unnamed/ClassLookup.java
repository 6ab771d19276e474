/*
 * Resolves a class by name, mapping every lookup failure to null.
 */
package unnamed;

/**
 * A utility class for reflection operations.
 */
public abstract class ClassLookup {
	/**
	 * @param name Fully qualified name of the looked up class
	 * @return the class with the given name or {@code null}
	 */
	public static Class<?> findClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException | SecurityException | LinkageError | IllegalArgumentException e) {
			// Missing, unlinkable or inaccessible classes all end here as null.
			return null;
		}
	}
}
