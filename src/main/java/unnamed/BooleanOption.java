/*
 * Boolean option that wraps its value in OptionBase, with shared TRUE and FALSE instances.
 */
package unnamed;

public final class BooleanOption extends OptionBase {
    public static final BooleanOption FALSE = new BooleanOption(false);
    public static final BooleanOption TRUE = new BooleanOption(true);

    public BooleanOption(boolean z) {
        super(z);
    }
}
