/*
 * A message type on GeneratedMessageBase. Its single default instance is created and registered
 * when the class loads, and dynamicMethod answers the base class's requests by op code.
 */
package unnamed;

public final class GeneratedConfigMessage extends GeneratedMessageBase {
    private int bitField0;
    private OptionalValue optionalValue;
    private ProtoByteValue byteValue;
    private String name = "";
    private IndexedList items;
    private IndexedList extras;
    private IndexedList history;
    

    private static final GeneratedConfigMessage DEFAULT_INSTANCE;
    static {
        GeneratedConfigMessage instance = new GeneratedConfigMessage();
        
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(GeneratedConfigMessage.class, instance);
    }
    
    /**
     * The three list fields start as the shared ObjectArrayList.EMPTY, name starts empty, and the
     * other fields start null.
     */
    public GeneratedConfigMessage() { 
        IndexedList emptyList = ObjectArrayList.EMPTY;
        this.items = emptyList;
        this.extras = emptyList;
        this.history = emptyList;
    }
    
    @Override public final Object dynamicMethod(int op, GeneratedMessageBase arg) {
          // op is shifted down by one. op 1 returns byte 1, op 3 a ClassHolder for the default
          // instance with seven entries, op 4 a new instance, op 5 a MessageFactory and op 6 the
          // default instance. op 2 and any other value give null.
          switch (op - 1) {
          case 0:
            return (byte) 1;
          case 2:
      Object[] objects = new Object[] { "", "", "", "", "", "", "" };
            return new ClassHolder(DEFAULT_INSTANCE,"", objects);
          case 3:
            return new GeneratedConfigMessage();
          case 4:
            return new MessageFactory(DEFAULT_INSTANCE);
          case 5:
            return DEFAULT_INSTANCE;
          default:
            return null;
          }
    }
}
