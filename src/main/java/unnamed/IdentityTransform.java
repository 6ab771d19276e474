/*
 * Returns its input unchanged, the same object, including null.
 */
package unnamed;

public final class IdentityTransform implements ValueTransform
{
    @Override
    public final TransformTarget transform(final TransformTarget s) {
        return s;
    }
}
