/*
 * Singleton identity transformer that rejects null with NullPointerException and otherwise returns
 * the given value unchanged.
 */
package unnamed;

public final class NoOpTransformer extends Transformer2 {
    public static final NoOpTransformer INSTANCE = new NoOpTransformer();

    @Override
    public final TransformValue transform(TransformValue value) {
        value.getClass();
        return value;
    }
}
