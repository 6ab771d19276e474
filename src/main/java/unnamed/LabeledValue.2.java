/*
 * Base for named predicates that carry a label and an int variant. getName returns the label, and
 * describe hands rendering to LabelRenderer.a.
 */
package unnamed;

public abstract class LabeledValue implements NamedPredicate {
    public final int variant;
    public final String label;

    public LabeledValue(String str, int i) {
        this.variant = i;
        this.label = str;
    }

    @Override
    public final String getName() {
        int i = this.variant;
        return this.label;
    }

    @Override
    public final String describe(RenderContext renderContext) {
        int i = this.variant;
        // Both branches make the same call, so the variant never changes the text.
        switch (i) {
            case 0:
                return LabelRenderer.a(this, renderContext);
            default:
                return LabelRenderer.a(this, renderContext);
        }
    }
}
