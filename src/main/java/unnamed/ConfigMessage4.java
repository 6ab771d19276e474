/*
 * Message type with four reflectively named fields and one default instance, built and registered
 * with the base class when the class loads. dispatch answers numbered requests from the base class
 * by returning a byte flag, schema info, a fresh empty instance, a builder or the shared default.
 */
package unnamed;

public final class ConfigMessage4 extends GeneratedMessageBase {
   private static final ConfigMessage4 DEFAULT_INSTANCE;
   // Field names are resolved reflectively by the message schema.
   private int zbd;
   private boolean zbg;
   private double zbf;
   private NestedConfig zbe;

   static {
      ConfigMessage4 defaultInstance = new ConfigMessage4();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageBase.registerDefault(ConfigMessage4.class, defaultInstance);
   }

   @Override
   public final Object dispatch(int method, GeneratedMessageBase other) {
      // Subtracting one maps request 1 to case 0, 3 to case 2, and so on; request 2 and any number
      // beyond 6 reach the default branch and get null.
      switch(method - 1) {
      case 0:
         return (byte)1;
      case 2:
         Object[] objects = new Object[]{"", "", "", ""};
         return new RawMessageInfo2(DEFAULT_INSTANCE, "", objects);
      case 3:
         return new ConfigMessage4();
      case 4:
         return new MessageBuilder(DEFAULT_INSTANCE);
      case 5:
         return DEFAULT_INSTANCE;
      default:
         return null;
      }
   }
}
