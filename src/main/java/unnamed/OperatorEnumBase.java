/*
 * Base for nu values that carry a symbol and a mode; b returns the symbol whatever the mode, and c
 * hands every descriptor to ux3.a in both branches.
 */
package unnamed;

public abstract class OperatorEnumBase implements nu {
    public final int mode;
    public final String symbol;

    public OperatorEnumBase(String string, int mode) {
        this.mode = mode;
        this.symbol = string;
    }

    @Override
    public final String b() {
        int mode = this.mode;
        return this.symbol;
    }

    @Override
    public final String c(vz0 callableDescriptor) {
        switch (this.mode) {
            case 0:
                return ux3.a(this, callableDescriptor);
            default:
                return ux3.a(this, callableDescriptor);
        }
    }
}
