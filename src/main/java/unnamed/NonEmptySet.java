/*
 * A set view whose isEmpty reports false whatever its contents are.
 */
package unnamed;

public final class NonEmptySet extends AbstractSetView {
    public NonEmptySet(Layer layer, ValueProvider valueProvider) {
        super(layer, valueProvider);
        // Throws NullPointerException here if layer is null.
        layer.getClass();
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }
}
