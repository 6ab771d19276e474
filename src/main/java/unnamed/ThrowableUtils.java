/*
 * Attaches a suppressed exception to another throwable. SDK versions below 19 go through a
 * reflected method, and all others call Throwable.addSuppressed directly. A throwable is never
 * added to itself.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableUtils {
    public static void addSuppressed(Throwable $this$addSuppressed, Throwable exception) {
        try {
            $this$addSuppressed.getClass();
            exception.getClass();
            if ($this$addSuppressed != exception) {
                Integer num = SdkVersion.SDK_VERSION;
                // A null SDK_VERSION takes the direct path. Below 19, if no reflected method is
                // found, nothing is added.
                if (num != null && num.intValue() < 19) {
                    Method method = SuppressedReflection.addSuppressedMethod;
                    if (method != null) {
                        method.invoke($this$addSuppressed, new Object[]{exception});
                        return;
                    }
                } else {
                    $this$addSuppressed.addSuppressed(exception);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including null arguments and reflective errors, leaves through
            // sneakyThrow without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions of the reflective call unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
