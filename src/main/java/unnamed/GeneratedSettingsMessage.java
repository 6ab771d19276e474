/*
 * A message type on GeneratedMessageBase with one list field, values, which starts as
 * ObjectArrayList.EMPTY. Its default instance is registered when the class loads.
 */
package unnamed;

public final class GeneratedSettingsMessage extends GeneratedMessageBase {
    private static final GeneratedSettingsMessage DEFAULT_INSTANCE;
    private IndexedList values = ObjectArrayList.EMPTY;

    static {
        GeneratedSettingsMessage instance = new GeneratedSettingsMessage();
        
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(GeneratedSettingsMessage.class, instance);
    }
    
    
    public GeneratedSettingsMessage() { 
    }
    
    @Override public final Object dynamicMethod(int op, GeneratedMessageBase arg) {
          // op 1 returns byte 1, op 3 a ClassHolder whose entries name SettingEntry.class, op 4 a
          // new instance, op 5 a MessageFactoryB and op 6 the default instance. Every other op
          // gives null.
          switch (op - 1) {
          case 0:
            return (byte) 1;
          case 2:
      Object[] objects = new Object[] { "", SettingEntry.class};
            return new ClassHolder(DEFAULT_INSTANCE,"", objects);
          case 3:
            return new GeneratedSettingsMessage();
          case 4:
            return new MessageFactoryB(DEFAULT_INSTANCE);
          case 5:
            return DEFAULT_INSTANCE;
          default:
            return null;
          }
    }
 }
