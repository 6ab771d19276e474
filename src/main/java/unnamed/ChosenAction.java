/*
 * The action picked for one preview row of the gesture import: a is the row, b the action id.
 */
package unnamed;

public final class ChosenAction {
    public final PreviewItem a;
    public final String b;

    public ChosenAction(PreviewItem a, String b) {
        this.a = a;
        this.b = b;
    }
}
