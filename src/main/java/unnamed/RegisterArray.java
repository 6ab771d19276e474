/*
 * Fixed-size array of ShardRecord slots in which null marks an empty slot. getRegisterCount caches
 * the number of filled slots in cachedSize and recounts only while that field is negative. The
 * constructor sets it to 0, so code that fills slots must set it negative for the count to
 * refresh. equals, hashCode and toString all work over the slots.
 */
package unnamed;

public final class RegisterArray extends MutabilityGuard {
   public final ShardRecord[] registers;
   public int cachedSize;

   static {
      new RegisterArray(0);
   }

   public RegisterArray(int registerCount) {
      super(registerCount != 0);
      this.registers = new ShardRecord[registerCount];
      this.cachedSize = 0;
   }

   public final ShardRecord getRegister(int index) {
      try {
         return this.registers[index];
      } catch (ArrayIndexOutOfBoundsException e) {
         // An out-of-range index is reported through Preconditions2.fail; null is returned only if
         // that call returns.
         Preconditions2.fail("bogus reg");
         return null;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (!(other instanceof RegisterArray)) {
         return false;
      } else {
         RegisterArray that = (RegisterArray)other;
         ShardRecord[] them = that.registers;
         ShardRecord[] us = this.registers;
         int length = us.length;
         // Lengths and filled-slot counts are compared first, then each slot, with two nulls
         // counting as equal.
         if (length == them.length && this.getRegisterCount() == that.getRegisterCount()) {
            for(int i = 0; i < length; ++i) {
               ShardRecord reg = us[i];
               ShardRecord o = them[i];
               if (reg != o && (reg == null || !reg.equals(o))) {
                  return false;
               }
            }

            return true;
         } else {
            return false;
         }
      }
   }

   public final int getRegisterCount() {
      int cached = this.cachedSize;
      if (cached < 0) {
         int n = 0;

         for (ShardRecord reg : this.registers) {
            if (reg != null) {
               ++n;
            }
         }

         this.cachedSize = cached = n;
      }

      return cached;
   }

   @Override
   public final int hashCode() {
      int h = 0;

      for (ShardRecord reg : this.registers) {
         int x = reg == null ? 0 : reg.hashCode();
         // Same 31-based polynomial as Arrays.hashCode, with empty slots as 0.
         h = h * 31 + x;
      }

      return h;
   }

   @Override
   public final String toString() {
      ShardRecord[] regs = this.registers;
      int n = regs.length;
      StringBuilder sb = new StringBuilder(n * 25);
      sb.append('{');
      // This flag becomes true after the first entry so later entries get a separator; for example
      // slots a, null, b print as "{a, b}".
      boolean first = false;

      for(int i = 0; i < n; ++i) {
         ShardRecord reg = regs[i];
         if (reg != null) {
            if (first) {
               sb.append(", ");
            } else {
               first = true;
            }

            sb.append(reg);
         }
      }

      sb.append('}');
      return sb.toString();
   }
}
