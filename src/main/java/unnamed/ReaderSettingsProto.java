/*
 * Protobuf-lite style message whose static block registers the shared default instance when the
 * class loads. dynamicMethod dispatches on the method code minus one. Method 2 lands on the
 * unlisted case 1 and falls to the default branch.
 */
package unnamed;

/** Protobuf-lite message with four fields. */
public final class ReaderSettingsProto extends GeneratedMessageBase {
   private static final ReaderSettingsProto DEFAULT_INSTANCE = new ReaderSettingsProto();

   private ConfigMessage config;
   private int mode;
   private String title = "";
   private String description = "";
   /**
    * Holds 2 until the default branch of dynamicMethod stores 1 for a non-null argument or 0 for a
    * null one.
    */
   private byte memoizedIsInitialized = 2;

   static {
      GeneratedMessageBase.registerDefaultInstance(ReaderSettingsProto.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dynamicMethod(int method, GeneratedMessageBase argument) {
      switch (method - 1) {
         case 0:
            return this.memoizedIsInitialized;
         case 2:
            // The message info gets four empty strings and an empty info string.
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
         case 3:
            return new ReaderSettingsProto();
         case 4:
            return new ReaderSettingsBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         default:
            this.memoizedIsInitialized = (byte)(argument == null ? 0 : 1);
            return null;
      }
   }
}
