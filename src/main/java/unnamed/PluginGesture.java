/*
 * A plug-in action offered for an application gesture: a is the "plugin:" action id, b the label
 * shown for it.
 */
package unnamed;

public final class PluginGesture {
    public final String a;
    public final String b;

    public PluginGesture(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
