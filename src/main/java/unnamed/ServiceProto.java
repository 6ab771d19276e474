/*
 * Message class with three nw4 fields. Loading the class creates one default instance and
 * registers it with cw4. The base class then calls q with an operation index to get flags, field
 * tables, new instances, wrappers and the parser.
 */
package unnamed;

public final class ServiceProto extends cw4 implements dx4 {
   private static volatile ix4 zze;
   private static final ServiceProto zza;
   private nw4 zzf = lx4.i;
   private nw4 zzg = lx4.i;
   private nw4 zzh = lx4.i;

   static {
      ServiceProto defaultInstance = new ServiceProto();
      zza = defaultInstance;
      cw4.m(ServiceProto.class, defaultInstance);
   }

   // Dispatches generated-message operations by their index.
   @Override
   public final Object q(int mode, cw4 message) {
      Object result;
      // Modes start at 1, so mode 1 gives byte 1 and mode 3 gives an mx4 with the field table.
      // Mode 4 gives a new instance, mode 5 an sl4 on the default, mode 6 the default and mode 7
      // the parser; any other mode throws NullPointerException.
      switch(mode - 1) {
         case 0:
            result = (byte) 1;
            break;
         case 2:
            Object[] objects = new Object[]{"", ym4.class, "", ym4.class, "", ym4.class};
            ServiceProto defaultInstance = zza;
            result = new mx4(defaultInstance, "", objects);
            break;
         case 3:
            result = new ServiceProto();
            break;
         case 4:
            result = new sl4(zza);
            break;
         case 5:
            result = zza;
            break;
         case 6:
            // Lazily create the shared parser with double-checked locking.
            ix4 parser = zze;
            if (parser == null) {
               synchronized(ServiceProto.class) {
                  // The second read inside the lock means that two threads passing the first check
                  // together still create only one parser. Because the field is volatile, other
                  // threads see the finished parser.
                  parser = zze;
                  if (parser == null) {
                     parser = new xv4(zza);
                     zze = parser;
                  }
               }
            }

            result = parser;
            break;
         default:
            throw null;
      }

      return result;
   }
}
