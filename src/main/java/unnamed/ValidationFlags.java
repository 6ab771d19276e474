/*
 * Immutable set of flags decoded from an int bitmask, optionally linked to another ValidationFlags
 * as parent, upper and lower. DEFAULT is built on a base that has no links.
 */
package unnamed;

public final class ValidationFlags {
    public static final ValidationFlags DEFAULT;
    public final ValidationFlags lower;
    public final boolean immutable;
    public final ValidationFlags parent;
    public final boolean nullable;
    public final ValidationFlags upper;
    public final boolean inherited;
    public final boolean checked;
    public final boolean visibleFlag;

    static {
        // 2047 sets every bit from 0x1 through 0x400, so the base is nullable and immutable, has
        // no links, and has checked and visibleFlag false.
        ValidationFlags validationFlags = new ValidationFlags(null, 2047);
        // 2012 is 0x7DC: 0x1, 0x2 and 0x20 are clear while 0x200 and 0x400 are set, so DEFAULT is
        // neither nullable nor immutable, links to the base three times, and has checked and
        // visibleFlag false.
        DEFAULT = new ValidationFlags(validationFlags, 2012);
    }

    public ValidationFlags(ValidationFlags validationFlags, int mask) {
        // 0x1 sets nullable and 0x2 sets immutable; 0x20 drops all three links; 0x200 and 0x400,
        // when set, clear checked and visibleFlag; inherited is always true.
        this((mask & 1) != 0, (mask & 2) != 0, (mask & 0x20) != 0 ? null : validationFlags, true,
                (mask & 0x20) != 0 ? null : validationFlags, (mask & 0x20) != 0 ? null : validationFlags,
                (mask & 0x200) == 0, (mask & 0x400) == 0);
    }

    public ValidationFlags(boolean nullable, boolean immutable, ValidationFlags parent, boolean inherited, ValidationFlags upper, ValidationFlags lower, boolean checked, boolean visibleFlag) {
        this.nullable = nullable;
        this.immutable = immutable;
        this.parent = parent;
        this.inherited = inherited;
        this.upper = upper;
        this.lower = lower;
        this.checked = checked;
        this.visibleFlag = visibleFlag;
    }
}
