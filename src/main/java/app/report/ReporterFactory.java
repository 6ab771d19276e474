/*
 * Returns a new, separate Reporter on every call, whatever owner class is passed.
 */
package app.report;

public class ReporterFactory {
   public static Reporter create(Class pOwner) {
      return new Reporter();
   }
}
