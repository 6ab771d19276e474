/*
 * Abstract base holding a sun.misc.Unsafe for subclasses that implement raw typed field reads and
 * writes.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class UnsafeAccessor {
   public final Unsafe unsafe;

   public UnsafeAccessor(Unsafe unsafe) {
      this.unsafe = unsafe;
   }

   /**
    * Getters take the offset before the target, while the put methods take the target first; keep
    * that order when adding members.
    */
   public abstract double getDouble(long offset, Object target);

   public abstract float getFloat(long offset, Object target);

   public abstract void putBoolean(Object target, long offset, boolean value);

   public abstract void putByte(Object target, long offset, byte value);

   public abstract void putDouble(Object target, long offset, double value);

   public abstract void putFloat(Object target, long offset, float value);

   public abstract boolean getBoolean(long offset, Object target);
}
