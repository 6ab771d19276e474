/*
 * A checked exception carrying no fields or message; only its type matters.
 */
package unnamed;

public final class InvalidDataException2 extends Exception {
}
