/*
 * Gathers six report sections from a ReportBundleBuilder into final fields.
 */
package unnamed;

public final class ReportBundle {

    public final SettingsSnapshot header;

    public final BodySection body;

    public final FooterSection footer;

    public final TrailerSection trailer;

    public final MetadataSection metadata;

    public final PayloadSection payload;

    public ReportBundle(ReportBundleBuilder builder) {
        // Each cast throws ClassCastException if the builder holds a different type in that slot.
        this.header = (SettingsSnapshot) builder.header;
        this.body = (BodySection) builder.body;
        this.footer = (FooterSection) builder.footer;
        this.trailer = (TrailerSection) builder.trailer;
        this.metadata = (MetadataSection) builder.metadata;
        this.payload = (PayloadSection) builder.payload;
    }
}
