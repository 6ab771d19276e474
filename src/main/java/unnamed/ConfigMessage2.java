/*
 * Message type whose dispatch answers requests by integer code: a byte marker, construction info
 * built on the shared DEFAULT, new instances, a factory and DEFAULT itself.
 */
package unnamed;

public final class ConfigMessage2 extends GeneratedMessageBase {
   private int flags;
   private boolean enabled;
   /**
    * strictMode and verbose start true, threshold 0.7 and ratio 0.8; every new instance, DEFAULT
    * included, starts from these values.
    */
   private boolean strictMode = true;
   private boolean verbose = true;
   private float threshold = 0.7F;
   private float ratio = 0.8F;
   private ConfigOptions config;
   private MessageHandler handler;
   private static final ConfigMessage2 DEFAULT = new ConfigMessage2();

   static {
      register(ConfigMessage2.class, DEFAULT);
   }

   @Override
   public Object dispatch(int method, GeneratedMessageBase missingInstance) {
      // Codes are one-based: method 1 hits case 0 and returns byte 1. Codes outside 1 to 6 return
      // null.
      switch (method - 1) {
         case 0:
            return (byte)1;
         case 1:
            return null;
         case 2:
            Object[] objects8Element = new Object[]{"", "", "", "", "", "", "", ""};
            return new RawMessageInfo2(DEFAULT, "", objects8Element);
         case 3:
            return new ConfigMessage2();
         case 4:
            return new DefaultInstanceFactory(DEFAULT);
         case 5:
            return DEFAULT;
      }

      return null;
   }
}
