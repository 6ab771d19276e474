/*
 * Holds a Type together with an integer kind and provides that Type as its value.
 */
package unnamed;

import java.lang.reflect.Type;

public final class TypeHolder implements ValueProvider {
    public final int kind;
    public final Type type;

    public TypeHolder(final Type type, final int kind) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public final Object provide() {
        // Every branch returns the same type, so kind does not change the result.
        switch (this.kind) {
            case 0:
                return this.type;
            case 1:
                return this.type;
            case 2:
                return this.type;
            default:
                return this.type;
        }
    }
}
