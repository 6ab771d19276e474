/*
 * Message type with one shared default instance, registered when the class loads, whose dispatch
 * answers requests by code. Codes 1, 3, 4, 5 and 6 return, in that order, the memoized flag, a
 * ClassHolder of field info, a new instance, a builder over the default, and the default itself.
 * Any other code stores 0 in the flag when arg1 is null and 1 otherwise.
 */
package unnamed;

public final class StyleMessage2 extends MessageBase {
   private static final StyleMessage2 DEFAULT_INSTANCE = new StyleMessage2();

   private int flags;
   private BoundsMessage fillPaint;
   private float strokeWidth;
   private float opacity;
   private BoundsMessage strokePaint;
   private ShaderMessage shader;
   private byte memoizedIsInitialized = 2;
   private IndexedList colorList = ObjectArrayList.EMPTY;
   /**
    * Field initializers run in declaration order, so colorList, dashList and extraList all start
    * as the same ObjectArrayList.EMPTY.
    */
   private IndexedList dashList = colorList;
   private ByteString unknownFields = ByteString.EMPTY;
   private IndexedList extraList = dashList;

   static {
      GeneratedMessageBase.registerDefault(StyleMessage2.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dispatch(int method, GeneratedMessageBase arg1) {
      switch (method - 1) {
         case 0:
            return memoizedIsInitialized;
         case 2: {
            Object[] fieldInfo = new Object[]{"", "", "", ChildMessageA.class, "", "", ChildMessageB.class, "", "", ChildMessageC.class, "", "", ""};
            ClassHolder classHolder = new ClassHolder(DEFAULT_INSTANCE, "", fieldInfo);
            return classHolder;
         }
         case 3:
            return new StyleMessage2();
         case 4:
            return new StyleMessageBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         default:
            this.memoizedIsInitialized = arg1 == null ? (byte) 0 : (byte) 1;
            return null;
      }
   }
}
