/*
 * Compact message with four bit-field words and one repeated list; its default instance is
 * registered when the class loads. dispatchMethod answers the same selectors as the lite messages
 * except the parser: i=7 and any other unlisted value return null rather than throwing.
 */
package unnamed;

public final class ProtoMessageV2 extends CompactMessage {
    private static final ProtoMessageV2 DEFAULT_INSTANCE;
    private int bitField0;
    private int bitField1;
    private int bitField2;
    private int bitField3;
    private CompactList repeatedItems;

    static {
        ProtoMessageV2 protoMessageV2 = new ProtoMessageV2();
        DEFAULT_INSTANCE = protoMessageV2;
        CompactMessage.registerDefault(ProtoMessageV2.class, protoMessageV2);
    }

    public ProtoMessageV2() {
        // Starts with the shared empty list rather than allocating one per message.
        this.repeatedItems = CompactArrayList.EMPTY;
    }

    @Override
    public final Object dispatchMethod(int i, CompactMessage message) {
        switch (i - 1) {
            default: {
                return null;
            }
            case 0: {
                return (byte)1;
            }
            case 2: {
                // The schema array ends with CompactFieldCheck.INSTANCE, placed after the five
                // field entries.
                Object[] objectArray = new Object[]{"", "", "", "", "", CompactFieldCheck.INSTANCE};
                return new CompactSchemaInfo(DEFAULT_INSTANCE, "", objectArray);
            }
            case 3: {
                return new ProtoMessageV2();
            }
            case 4: {
                return new ProtoMessageV2Builder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
    }

}
