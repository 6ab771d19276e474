/*
 * The register specs live at one point, indexed by register number.
 */
package unnamed;

public final class RegisterSpecSet {
    public final RegisterSpec[] elements;

    public RegisterSpecSet(int registerCount) {
        elements = new RegisterSpec[registerCount];
    }

    public RegisterSpec getElement(int reg) {
        return reg < elements.length ? elements[reg] : null;
    }
}
