/*
 * Kotlin two-argument function type that also declares a two-argument method B returning Object.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public interface BiFunction extends Function2 {
    Object B(Object object1, Object object2);
}
