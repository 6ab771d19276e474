/*
 * Static guards that report a missing dependency by its canonical class name, and that fail when a
 * provider method returns null.
 */
package unnamed;

public abstract class NullChecks2 {
  public static void checkDependencySet(Class dependency, Object setContribution) {
    if (setContribution == null) {
      ErrorReporter.report(dependency.getCanonicalName() + " must be set");
    }
  }

  public static void checkReturnNotNull(Object returnedValue) {
    if (returnedValue == null) {
      Preconditions2.fail(
          "Cannot return null from a non-@Nullable @Provides method");
    }
  }
}
