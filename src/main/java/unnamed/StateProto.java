/*
 * Message type holding a repeated list of StateStep entries, which starts as the shared empty
 * list. dynamicMethod serves the flag, schema, new instance, builder and default instance.
 */
package unnamed;

public final class StateProto extends GeneratedMessageBase {
    private static final StateProto DEFAULT_INSTANCE = new StateProto();
    private FieldList steps = ArrayFieldList.EMPTY;
    static {
        GeneratedMessageBase.registerDefaultInstance(StateProto.class, DEFAULT_INSTANCE);
    }
    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase argument) {
        // Selector minus one picks the case. For example, i 6 returns DEFAULT_INSTANCE, and
        // unlisted values return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // The schema objects list StateStep.class so entries of the repeated field can be
                // typed.
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", StateStep.class});
            case 3:
                return new StateProto();
            case 4:
                return new StateBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
