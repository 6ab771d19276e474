/*
 * One-argument function object, shared as SYNTHETIC, that reports as a boxed Boolean whether a
 * reflected Member is synthetic.
 */
package unnamed;

import java.lang.reflect.Member;

public final class SyntheticMemberFilter extends FunctionRef implements Command {

    public static final SyntheticMemberFilter SYNTHETIC = new SyntheticMemberFilter(1, Member.class, "isSynthetic", "isSynthetic()Z", 0);

    /**
     * p1 must be a Member; any other type throws ClassCastException and null throws
     * NullPointerException.
     */
    @Override
    public final Object invoke(Object p1) {
        return Boolean.valueOf(((Member) p1).isSynthetic());
    }

    public SyntheticMemberFilter(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

}
