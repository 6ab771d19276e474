/*
 * The head of a type in the class-metadata type model: a class, a type parameter or an error
 * type, which type arguments are applied to.
 */
package unnamed;

public interface TypeConstructor {
}
