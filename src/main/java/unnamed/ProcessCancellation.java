/*
 * Reports whether the throwable's class, or any of its superclasses, has one fixed canonical name.
 * The match is done on the name text, so that class never has to be referenced here.
 */
package unnamed;

public abstract class ProcessCancellation {
    public static final boolean isProcessCanceled(Throwable throwable) {
        Class<?> component = throwable.getClass();
        do {
            if (ObjectEquality.areEqual(component.getCanonicalName(), "com.intellij.openapi.progress.ProcessCanceledException")) return true;
            component = component.getSuperclass();
        } while (component != null);
        return false;
    }
}
