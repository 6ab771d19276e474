/*
 * Reports whether a throwable's class, or any superclass, has the canonical name of IntelliJ's
 * ProcessCanceledException, matching by name rather than by type.
 */
package unnamed;

public abstract class CancellationChecker
{
    public static final boolean isProcessCanceled(final Throwable t) {
        Class<?> clazz = t.getClass();
        do {
            if (AbstractBoundClass.areEqual(clazz.getCanonicalName(), "com.intellij.openapi.progress.ProcessCanceledException")) {
                return true;
            }
            // The walk ends once getSuperclass passes Object and returns null.
            clazz = (Class<?>)clazz.getSuperclass();
        } while (clazz != null);
        return false;
    }
}
