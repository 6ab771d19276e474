/*
 * A label shown on a debug overlay: its id and its text; the extractor functions sort overlay
 * labels by the lower-cased text or key them by id.
 */
package unnamed;

public final class OverlayLabel {
    public final String id;
    public final Text label;

    public OverlayLabel(String id, String text) {
        this.id = id;
        this.label = new Text(text);
    }

    /** The shown text of a label. */
    public static final class Text {
        public final String text;

        public Text(String text) {
            this.text = text;
        }
    }
}
