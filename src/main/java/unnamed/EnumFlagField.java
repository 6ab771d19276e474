/*
 * Decodes an enum-valued bit field from a packed int, sizing the field from how many entries there
 * are and extracting it with the inherited shift and width.
 */
package unnamed;

/**
 * A FlagField whose value is one of the given enum entries, matched by number.
 */
public final class EnumFlagField extends FlagField {
   public final CodeHolder[] enumEntries;

   public EnumFlagField(int offset, CodeHolder[] enumEntries) {
      super(offset, computeBitWidth(enumEntries));
      this.enumEntries = enumEntries;
   }

   // Number of bits needed to hold the highest entry index (at least 1).
   private static int computeBitWidth(CodeHolder[] enumEntries) {
      if (enumEntries == null) {
         Preconditions3.checkArgument("Argument for @NotNull parameter 'enumEntries' of kotlin/reflect/jvm/internal/impl/metadata/deserialization/Flags$EnumLiteFlagField.bitWidth must not be null");
         throw null;
      }

      // Example: 5 entries give maxIndex 4 (binary 100); the scan down from bit 31 first hits bit
      // 2, so the width is 3. A single entry gives maxIndex 0 and keeps width 1.
      int maxIndex = enumEntries.length - 1;
      int bitWidth = 1;
      if (maxIndex != 0) {
         int bit = 31;

         while (true) {
            if (bit < 0) {
               ErrorThrower.illegalState(enumEntries.getClass(), "Empty enum: ");
               throw null;
            }

            if ((1 << bit & maxIndex) != 0) {
               bitWidth = 1 + bit;
               break;
            }

            --bit;
         }
      }

      return bitWidth;
   }

   @Override
   public final Object getEnumValue(int flags) {
      int mask = (1 << this.bitWidth) - 1;
      int shift = this.shift;
      // Example: shift 2, width 3, flags 0b10110: the mask 0b111 moves to 0b11100, the AND gives
      // 0b10100, and shifting back gives 5.
      int value = (flags & mask << shift) >> shift;

      for (CodeHolder entry : this.enumEntries) {
         if (entry.getNumber() == value) {
            return entry;
         }
      }

      // Reached when no entry's number equals the extracted value.
      return null;
   }
}
