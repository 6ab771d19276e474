/*
 * Renders a type projection as text, prefixing "(raw) " when raw is set.
 */
package unnamed;

public final class RawTypeRenderer implements gq0 {
    public final boolean raw;

    public RawTypeRenderer(boolean z) {
        this.raw = z;
    }

    @Override
    public final Object y(Object obj) {
        l61 typeProjection = (l61) obj;
        typeProjection.getClass();
        // With raw true and a projection printing as T this gives "(raw) T"; with raw false only
        // the projection's string form is returned.
        return new StringBuilder().append(this.raw ? "(raw) " : "").append(typeProjection).toString();
    }
}
