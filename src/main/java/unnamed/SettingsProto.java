/*
 * Message class holding an int and two message fields. Its default instance is registered with sx3
 * when the class loads, and method i answers base-class operations by index.
 */
package unnamed;

public final class SettingsProto extends sx3 {
   private static final SettingsProto zbb;
   private int zbd;
   private zr3 zbe;
   private iz3 zbf;

   static {
      SettingsProto defaultInstance = new SettingsProto();
      zbb = defaultInstance;
      sx3.d(SettingsProto.class, defaultInstance);
   }

   // Dispatches generated-message operations by their index.
   @Override
   public final Object i(int mode, sx3 message) {
      Object result;
      // Modes start at 1: mode 1 gives byte 1, mode 3 a qy3 with three fields and mode 4 a new
      // instance. Mode 5 gives an om3 on the default, mode 6 the default itself, and every other
      // mode returns null.
      switch(mode - 1) {
         case 0:
            result = (byte) 1;
            break;
         case 2:
            Object[] objects = new Object[]{"", "", ""};
            SettingsProto defaultInstance = zbb;
            result = new qy3(defaultInstance, "", objects);
            break;
         case 3:
            result = new SettingsProto();
            break;
         case 4:
            result = new om3(zbb);
            break;
         case 5:
            result = zbb;
            break;
         default:
            result = null;
      }

      return result;
   }
}
