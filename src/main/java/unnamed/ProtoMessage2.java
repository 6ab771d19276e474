/*
 * A message type with four int fields, with field4 starting at 100. Its static block builds the
 * one default instance and registers it under ProtoMessage2.class.
 */
package unnamed;

public final class ProtoMessage2 extends GeneratedMessageBase {
   private static final ProtoMessage2 DEFAULT_INSTANCE;
   private int field1;
   private int field2;
   private int field3;
   private int field4 = 100;

   @Override
   public final Object dynamicMethod(int method, GeneratedMessageBase message) {
      // Codes are shifted down by one. 1 gives byte 1, 3 gives a ClassHolder over the default
      // instance, 4 a new instance, 5 an ActionWrapper over the default, and 6 the default itself;
      // 2 and unknown codes give null.
      switch(method - 1) {
         case 0:
            return (byte) 1;
         case 1:
         default:
            return null;
         case 2:
            Object[] objects = new Object[]{"", "", ValueVerifier.INSTANCE, "", ""};
            ProtoMessage2 defaultInstance = DEFAULT_INSTANCE;
            return new ClassHolder(defaultInstance, "", objects);
         case 3:
            return new ProtoMessage2();
         case 4:
            return new ActionWrapper(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   static {
      // DEFAULT_INSTANCE is assigned before register runs, so dynamicMethod calls reached during
      // registration see it.
      ProtoMessage2 instance = new ProtoMessage2();
      DEFAULT_INSTANCE = instance;
      register(ProtoMessage2.class, instance);
   }
}
