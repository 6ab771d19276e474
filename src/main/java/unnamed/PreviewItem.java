/*
 * One row of the gesture import preview: a is the record read from the file, b the resolved
 * (package, gesture) key, whose package is null when the app was not found, c the label shown for
 * the app, d whether the row can be imported, and e the resolved action id or null.
 */
package unnamed;

public final class PreviewItem {
    public final GestureRecord a;
    public final StringPair b;
    public final String c;
    public final boolean d;
    public final String e;

    public PreviewItem(GestureRecord a, StringPair b, String c, boolean d, String e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
