/*
 * A register and the type it holds.
 */
package unnamed;

public final class RegisterSpec {
    public final int reg;
    public final DexType type;

    public RegisterSpec(int reg, DexType type) {
        this.reg = reg;
        this.type = type;
    }

    public static RegisterSpec make(int reg, DexType type) {
        return new RegisterSpec(reg, type);
    }

    /** True when the value takes this register and the next one. */
    public boolean isWide() {
        return type.isWide();
    }

    public RegisterSpec withOffset(int delta) {
        return delta == 0 ? this : new RegisterSpec(reg + delta, type);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RegisterSpec && reg == ((RegisterSpec) other).reg && type.equals(((RegisterSpec) other).type);
    }

    @Override
    public int hashCode() {
        return reg * 31 + type.hashCode();
    }
}
