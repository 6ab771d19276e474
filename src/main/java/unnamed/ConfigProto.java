/*
 * Message class whose dispatch method answers numbered requests: 1 yields the byte 1, 3 message
 * info over the default instance, 4 a new empty instance, 5 a holder of the default, 6 the default
 * itself and 7 a shared parser; any other number throws NullPointerException. The static block
 * creates the default and registers it when the class is initialized.
 */
package unnamed;

public final class ConfigProto extends ProtoMessage2
    implements ProtoMessageOrBuilder {
    private static final ConfigProto DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;

    private int bitField0_;
    private ValueProto value_;
    private ConfigEntryProto config_;
    private int count_;

    public ConfigProto() {}

    @Override
    public final Object dispatch(int method, ProtoMessage2 arg) {

         switch (method) {
            case 1: {
                return (byte)1;

            }

            case 3: {
                 Object[] objects = new Object[]{"", "", "", ""};
               String info = "";
               return new RawMessageInfo(DEFAULT_INSTANCE, info, objects);

            }
            case 4:
               return new ConfigProto();
            case 5:
               return new ProtoDefaultHolder(DEFAULT_INSTANCE);
            case 6:
               return DEFAULT_INSTANCE;
            case 7: {
               MessageParser t = PARSER;

               // Double-checked locking on the volatile field lets concurrent first calls build
               // only one parser.
               if (t == null) {
                  synchronized(ConfigProto.class) {
                     t = PARSER;

                     if (t == null) {
                        t = new LazyMessageParser(DEFAULT_INSTANCE);
                        PARSER = t;
                     }
                  }
               }

               return t;
            }
            default:
               throw null;
         }
    }

    static {
        DEFAULT_INSTANCE = new ConfigProto();
        ProtoMessage2.registerDefault(ConfigProto.class, DEFAULT_INSTANCE);
    }
}
