/*
 * One gesture assignment read from a gesture backup file: a is the app (a package name or a
 * launcher label), b the gesture name, c the action (a reader action id or its title), and d is
 * set when the record carries no action.
 */
package unnamed;

public final class GestureRecord {
    public final String a;
    public final String b;
    public final String c;
    public final boolean d;

    public GestureRecord(String a, String b, String c, boolean d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
