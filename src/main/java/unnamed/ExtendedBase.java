/*
 * Abstract subclass of BaseType that declares no members of its own.
 */
package unnamed;

public abstract class ExtendedBase extends BaseType {}
