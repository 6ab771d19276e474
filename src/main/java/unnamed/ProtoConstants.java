package unnamed;

public abstract class ProtoConstants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Touches the schema registry so it is initialized along with this class.
        SchemaRegistry registry = SchemaRegistry.INSTANCE;
    }
}
