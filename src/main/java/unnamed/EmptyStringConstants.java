/*
 * Holds one shared MapEntrySpec that uses the STRING wire type for both key and value.
 */
package unnamed;

public abstract class EmptyStringConstants
{
    public static final MapEntrySpec EMPTY_STRING_VALUE;

    static {
        EMPTY_STRING_VALUE = new MapEntrySpec(WireFieldType.STRING, "", WireFieldType.STRING, "");
    }
}
