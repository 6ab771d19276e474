/*
 * Message type holding a list field initialised empty, answering numbered dispatch requests and
 * registering its default instance when the class loads.
 */
package unnamed;

public final class TypeDescriptorMessage extends GeneratedMessageBase {

    private static final TypeDescriptorMessage DEFAULT_INSTANCE;

    private IndexedList schema_;

    @Override
    public final Object dispatch(int method, GeneratedMessageBase argument) {

        // Method 1 always reports initialized state 1; 3 returns the ClassHolder naming
        // DescriptorEntryMessage; 4 a new instance; 5 a factory; 6 the default instance; any other
        // number returns null.
        switch(method - 1) {

        case 0: {

            return (byte) 1;

        }

        case 2: {

            return new ClassHolder(TypeDescriptorMessage.DEFAULT_INSTANCE, "", new Object[]{"", DescriptorEntryMessage.class});

        }

        case 3: {

            return new TypeDescriptorMessage();

        }

        case 4: {

            return new MessageFactoryB(TypeDescriptorMessage.DEFAULT_INSTANCE);

        }

        case 5: {

            return TypeDescriptorMessage.DEFAULT_INSTANCE;

        }

        }

        return null;

    }

    static {

        TypeDescriptorMessage inst = new TypeDescriptorMessage();
        DEFAULT_INSTANCE = inst;
        GeneratedMessageBase.registerDefaultInstance(TypeDescriptorMessage.class, inst);

    }

    public TypeDescriptorMessage() {

        super();
        this.schema_ = ObjectArrayList.EMPTY;

    }

}
