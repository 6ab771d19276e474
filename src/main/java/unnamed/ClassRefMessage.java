/*
 * Message class whose shared default instance is registered once, when the class loads.
 * dynamicMethod answers requests by number, returning the default instance, a fresh instance, a
 * MessageBuilder3, a ClassHolder that lists the ClassRef type, a byte, or null.
 */
package unnamed;

public final class ClassRefMessage extends GeneratedMessageBase {
      private static final ClassRefMessage DEFAULT_INSTANCE = new ClassRefMessage();
            private IndexedList entries_ = ObjectArrayList.EMPTY;

    static {
        GeneratedMessageBase.registerDefaultInstance(ClassRefMessage.class, DEFAULT_INSTANCE);
    }

    
    
    @Override
    public final Object dynamicMethod(int methodToInvokeOrdinal, GeneratedMessageBase arg) {
        // Ordinals are shifted down by one. So 1 yields byte 1, 3 a ClassHolder, 4 a new message,
        // 5 a builder and 6 the default instance, while 2 and any other value yield null.
        int methodToInvokeOrdinal2 = methodToInvokeOrdinal - 1;
        if (methodToInvokeOrdinal2 == 0) {
            return (byte) 1;
        }
        if (methodToInvokeOrdinal2 == 2) {
            Object[] objects = new Object[]{"", ClassRef.class};
            return new ClassHolder(DEFAULT_INSTANCE, "", objects);
        } else if (methodToInvokeOrdinal2 == 3) {
            return new ClassRefMessage();
        } else {
            if (methodToInvokeOrdinal2 == 4) {
                return new MessageBuilder3(DEFAULT_INSTANCE);
            }
            if (methodToInvokeOrdinal2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
    }
}
