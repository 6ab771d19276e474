/*
 * A selector entry that stays listed while it is unavailable: the selector counts it as enabled
 * whatever available() says.
 */
package unnamed;

public interface PersistentControl extends ReadingAction {
}
