/*
 * Four shared VibrationController constants cover each pairing of source, null or
 * SourceHolder.SOURCE, with the boolean set to false or true. The two with a source are built in
 * the static block after the null-source pair.
 */
package unnamed;

public abstract class TokenConstants {
   public static final VibrationController DEFAULT = new VibrationController(null, false);
   public static final VibrationController DEFAULT_FORCED = new VibrationController(null, true);
   public static final VibrationController ALT_DEFAULT;
   public static final VibrationController ALT_FORCED;

   static {
      SourceHolder source = SourceHolder.SOURCE;
      ALT_DEFAULT = new VibrationController(source, false);
      ALT_FORCED = new VibrationController(source, true);
   }
}
