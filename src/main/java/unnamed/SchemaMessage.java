/*
 * A generated message holding one indexed list, dispatched through dynamicMethod. A default
 * instance is registered when the class loads.
 */
package unnamed;

public final class SchemaMessage extends GeneratedMessageBase
{
    public SchemaMessage()
    {
        // The list starts as the shared empty list, never null.
        this.elements = ArrayIndexedList.EMPTY;
    }

    private IndexedList elements;

    @Override
    public final Object dynamicMethod( int method, GeneratedMessageBase arg )
    {
        Object[] fieldInfo;
        // Method 1 gives byte 1, 3 a ClassHolder whose two-entry table names ProtoRecordMessage, 4
        // a new instance, 5 a wrapper and 6 the default instance; method 2 and every other value
        // give null.
        switch ( method - 1 )
        {
            case 0:
                return (byte) 1;

            case 2:
                fieldInfo = new Object[] { "", ProtoRecordMessage.class };

                return new ClassHolder( defaultInstance, "", fieldInfo );

            case 3:
                return new SchemaMessage();

            case 4:
                return new ProtoWrapper( defaultInstance );

            case 5:
                return defaultInstance;

            default:
                return null;
        }
    }

    private static final SchemaMessage defaultInstance;

    /**
     * Registered once, at class load, before any dynamicMethod call can return it.
     */
    static
    {
        SchemaMessage schemaMessage;
        defaultInstance = schemaMessage = new SchemaMessage();
        GeneratedMessageBase.registerDefaultInstance( SchemaMessage.class, schemaMessage );
    }
}
