/*
 * Message type whose dispatch answers requests by integer code: a byte marker, construction info,
 * new instances, a factory, the shared default and a parser. The parser is created lazily once and
 * kept in the volatile PARSER field. All of these are built on DEFAULT_INSTANCE, registered when
 * the class loads.
 */
package unnamed;

public final class StatusMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
   private int bits;
   private ConfigProto4 name;
   private OptionsMessage options;
   private static volatile MessageParser PARSER;
   private static final StatusMessage DEFAULT_INSTANCE = new StatusMessage();

   static {
      register(StatusMessage.class, DEFAULT_INSTANCE);
   }

   @Override
   public Object dispatch(int method, ProtoMessage2 arg) {
      // Codes are one-based, so method 1 hits case 0; codes with no case go to default.
      switch (method - 1) {
         case 0:
            return (byte)1;
         case 2:
            Object[] objects = new Object[]{"", "", ""};
            return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
         case 3:
            return new StatusMessage();
         case 4:
            return new LegacyMessageFactory(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            // Double-checked locking: the volatile read skips the lock once PARSER is set, and the
            // second read under the lock keeps two threads from each creating a parser.
            MessageParser parser = PARSER;
            if (parser == null) {
               synchronized(StatusMessage.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new LazyMessageParser(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         default:
            throw null;
      }
   }
}
