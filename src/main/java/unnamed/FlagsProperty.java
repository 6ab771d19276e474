/*
 * Property reference that reads and writes the int flags field of a FlagsHolder through the shared
 * FLAGS_PROPERTY instance.
 */
package unnamed;

public final class FlagsProperty extends PropertyBase {
   public static final FlagsProperty FLAGS_PROPERTY = new FlagsProperty(FlagsHolder.class, "flags", "getFlags$org_jetbrains_kotlin_kotlin_metadata()I", 0);

   @Override
   public final Object get(Object holder) {
      return ((FlagsHolder) holder).flags;
   }

   /**
    * The value must be a Number and is narrowed with intValue, so a long of 4294967297 stores 1.
    */
   @Override
   public final void set(Object holder, Object value) {
      ((FlagsHolder) holder).flags = ((Number) value).intValue();
   }

   public FlagsProperty(Class owner, String name, String signature, int flags) {
      super(owner, name, signature, flags);
   }
}
