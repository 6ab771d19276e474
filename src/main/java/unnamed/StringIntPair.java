package unnamed;

/**
 * Holds a name and a code; the two constructors take them in opposite order but store the same
 * fields.
 */
public final class StringIntPair
{
    public final String name;
    public final int code;

    public StringIntPair( String key, int val )
    {
        this.name = key;
        this.code = val;
    }

    public StringIntPair( int code, String name )
    {
        this.code = code;
        this.name = name;
    }
}
