/*
 * Holds a replaceable static current state and a fixed default built from three nulls.
 */
package unnamed;

public abstract class ConfigHolder
{
    public static ConfigState current;
    public static final ConfigState DEFAULT = new ConfigState(null, null, null);
}
