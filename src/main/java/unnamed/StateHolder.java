/*
 * A slot that a walk fills in for its caller: a flag and a value. AccessibilityRoles passes kind 5
 * and collects whether HTML element navigation exists (flag) and the advertised roles (value).
 */
package unnamed;

public final class StateHolder {
    public final int kind;
    public boolean flag;
    public Object value;

    public StateHolder(int kind) {
        this.kind = kind;
    }
}
