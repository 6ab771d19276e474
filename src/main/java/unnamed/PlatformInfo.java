/*
 * Protocol-buffer style message with three fields that track presence: a version code, a size in
 * bytes and a name. Each static setter writes its field and sets a presence bit: 1 for
 * versionCode, 2 for name, 4 for sizeBytes. dynamicMethod answers the base class's requests by
 * code for message info, new instances, builders, the default instance and the parser.
 */
package unnamed;

public final class PlatformInfo extends ProtoMessage2 implements ProtoMessageOrBuilder {
   /**
    * Created lazily by case 7 with double-checked locking; volatile makes the published parser
    * visible to other threads.
    */
   private static volatile MessageParser PARSER;
   private static final PlatformInfo DEFAULT_INSTANCE = new PlatformInfo();
   private int bitField0;
   private int versionCode;
   private int sizeBytes;
   private String name;

   static {
      ProtoMessage2.registerDefaultInstance(PlatformInfo.class, DEFAULT_INSTANCE);
   }

   public PlatformInfo() {
      // The name starts as the empty string, never null.
      this.name = "";
   }

   public static ProtoBuilder newBuilder() {
      return (ProtoBuilder) PlatformInfo.DEFAULT_INSTANCE.newMutableCopy();
   }

   public static void setName(PlatformInfo message, String value) {
      // A null name throws NullPointerException before any field or presence bit changes.
      value.getClass();
      message.bitField0 |= 2;
      message.name = value;
   }

   public static void setSizeBytes(PlatformInfo message, int value) {
      message.bitField0 |= 4;
      message.sizeBytes = value;
   }

   public static void setVersionCode(PlatformInfo message, int value) {
      message.bitField0 |= 1;
      message.versionCode = value;
   }

   @Override
   public final Object dynamicMethod(int method, ProtoMessage2 arg0) {
      switch (method) {
      case 1:
         return (byte) 1;
      case 3:
         return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
      case 4:
         return new PlatformInfo();
      case 5:
         return new ProtoBuilder(DEFAULT_INSTANCE);
      case 6:
         return DEFAULT_INSTANCE;
      case 7:
         MessageParser parser = PARSER;
         if (parser == null) {
            synchronized (PlatformInfo.class) {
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
