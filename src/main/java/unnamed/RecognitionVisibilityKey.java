/*
 * A value key made of a name and two integers. It builds a visibility preference key string from
 * the name and compares keys by all three fields.
 */
package unnamed;

public final class RecognitionVisibilityKey  extends TypeRegistry {
   public final String name;
   public final int major;
   public final int minor;

   public RecognitionVisibilityKey(String name, int major, int minor) {
      this.name = name;
      this.major = major;
      this.minor = minor;
   }

   /**
    * Passes the fixed prefix builder, the name and the ".visible" suffix to
    * KotlinHelpers.finishString, so the key depends on name alone and not on major or minor.
    */
   public final String visibilityPreferenceKey() {
      return KotlinHelpers.finishString(new StringBuilder("accessimind.ai.recognition."), this.name, ".visible");
   }

   @Override
   public boolean equals(Object other) {
      // Keys are equal only when major, minor and name all match; this.name must be non-null or
      // the name comparison throws NullPointerException.
      if (!(other instanceof RecognitionVisibilityKey)) {
         return false;
      } else {
         RecognitionVisibilityKey otherKey = (RecognitionVisibilityKey)other;
         return this.major == otherKey.major && this.minor == otherKey.minor && this.name.equals(otherKey.name);
      }
   }

   @Override
   public int hashCode() {
      // Mixes the fields in the same order that equals checks them: for major 1 and minor 2 the
      // partial result is (1 * 31 + 2) * 31 = 1023, and then the name's hash is added.
      int result = this.major;
      result = result * 31 + this.minor;
      result = result * 31 + this.name.hashCode();
      return result;
   }

   @Override
   public String toString() {
      Integer majorValue = this.major;
      Integer minorValue = this.minor;
      Object[] values = new Object[3];
      int index = 0;
      values[0] = this.name;
      values[1] = majorValue;
      values[2] = minorValue;
      String[] names;
      if ("".length() == 0) {
         names = new String[0];
      } else {
         names = "".split(";");
      }
      StringBuilder builder = new StringBuilder();
      builder.append(RecognitionVisibilityKey.class.getSimpleName());
      builder.append("[");
      for (; index < names.length; index++) {
         builder.append(names[index]);
         builder.append("=");
         builder.append(values[index]);
         if (index != names.length - 1) {
            builder.append(", ");
         }
      }
      return builder.append("]").toString();
   }
}
