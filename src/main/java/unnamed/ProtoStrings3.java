/*
 * A generated message with two string fields and an int, dispatched through dynamicMethod. A
 * default instance is registered with GeneratedMessageBase when the class loads.
 */
package unnamed;

public final class ProtoStrings3 extends GeneratedMessageBase
{
    /**
     * Both strings start empty, never null.
     */
    public ProtoStrings3()
    {
        this.first = "";
        this.second = "";
    }

    private String first;
    private String second;
    private int version;

    @Override
    public final Object dynamicMethod( int method, GeneratedMessageBase arg )
    {
        Object[] fieldInfo;
        // Method 1 gives byte 1, 3 gives a ClassHolder with a three-entry field table, 4 a new
        // instance, 5 a wrapper and 6 the default instance; method 2 and every other value give
        // null.
        switch ( method - 1 )
        {
            case 0:
                return (byte) 1;

            case 2:
                fieldInfo = new Object[] { "", "", "" };

                return new ClassHolder( defaultInstance, "", fieldInfo );

            case 3:
                return new ProtoStrings3();

            case 4:
                return new MessageWrapper2( defaultInstance );

            case 5:
                return defaultInstance;

            default:
                return null;
        }
    }

    private static final ProtoStrings3 defaultInstance;

    /**
     * Registered once, at class load, before any dynamicMethod call can return it.
     */
    static
    {
        ProtoStrings3 protoStrings3;
        defaultInstance = protoStrings3 = new ProtoStrings3();
        GeneratedMessageBase.registerDefaultInstance( ProtoStrings3.class, protoStrings3 );
    }
}
