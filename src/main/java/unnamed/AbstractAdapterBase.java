/*
 * Abstract class that adds no members of its own to AdapterCore.
 */
package unnamed;

public abstract class AbstractAdapterBase extends AdapterCore {
}
