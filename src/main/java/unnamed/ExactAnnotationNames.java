/*
 * Shared set of the two names kotlin.internal.NoInfer and kotlin.internal.Exact.
 */
package unnamed;

import java.util.Set;

public abstract class ExactAnnotationNames {
   public static final Set annotationNames = xf.t(new mr0[]{new mr0("kotlin.internal.NoInfer"), new mr0("kotlin.internal.Exact")});
}
