/*
 * A BaseNode whose mode only decides isDefaultMode, which is false for 0 and true otherwise.
 */
package unnamed;

public final class ModeSwitchedNode extends BaseNode {
    public final int mode;

    public ModeSwitchedNode(SimpleType simpleType, int i) {
        super(simpleType);
        this.mode = i;
    }

    @Override
    public final Node createCopy(SimpleType simpleType) {
        // Copies keep mode 0 as 0 and turn any other mode into 1; for example, 5 becomes 1, which
        // still reports isDefaultMode as true.
        switch (this.mode) {
            case 0:
                return new ModeSwitchedNode(simpleType, 0);
            default:
                return new ModeSwitchedNode(simpleType, 1);
        }
    }

    @Override
    public final boolean isDefaultMode() {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return true;
        }
    }
}
