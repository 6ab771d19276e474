/*
 * A plug-in offered in the reader menu (FocusMenuSupplier): its key, its title and the condition
 * that starts it, which reports whether it started (MultiActionHandler kind 20 runs it).
 */
package unnamed;

import java.util.function.BooleanSupplier;

public final class ConditionalMatcher {
    public final String key;
    public final String title;
    public final BooleanSupplier condition;

    public ConditionalMatcher(String key, String title, BooleanSupplier condition) {
        this.key = key;
        this.title = title;
        this.condition = condition;
    }
}
