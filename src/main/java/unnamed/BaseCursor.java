/*
 * Abstract subtype of Cursor2 that declares no members of its own.
 */
package unnamed;

public abstract class BaseCursor extends Cursor2 {
}
