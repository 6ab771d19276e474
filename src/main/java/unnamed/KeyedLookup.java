/*
 * Lookup that is also a Command and exposes its keys and the value stored under each key.
 */
package unnamed;

public interface KeyedLookup extends Lookup, Command {

    LookupAccessor keys();

    Object get(Object key);
}
