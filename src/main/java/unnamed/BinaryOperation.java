/*
 * A two-argument fold step whose behavior is chosen by kind, which is fixed at construction; each
 * case casts both operands to the types it expects.
 */
package unnamed;

public final class BinaryOperation implements hq0 {
    public final int kind;

    public BinaryOperation(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object B(Object first, Object second) {
        switch (this.kind) {
            case 0:
                String acc = (String) first;
                p30 element = (p30) second;
                // Joins the elements' text with ", ": starting from "", elements a then b give "a"
                // and then "a, b".
                return acc.length() == 0 ? element.toString() : acc + ", " + element;
            case 1:
                r30 acc2 = (r30) first;
                p30 element2 = (p30) second;
                // Removes the element's key from the accumulator; if nothing is left, the element
                // stands alone.
                r30 remaining = acc2.j(element2.getKey());
                yh0 empty = yh0.f;
                if (remaining == empty) {
                    return element2;
                }
                t30 interceptor = (t30) remaining.s(s75.h);
                if (interceptor == null) {
                    return new ux(element2, remaining);
                }
                r30 rest = remaining.j(s75.h);
                // The entry found under s75.h is pulled out and wrapped outermost, so it comes
                // before the element and whatever else remains.
                return rest == empty ? new ux(interceptor, element2) : new ux(interceptor, new ux(element2, rest));
            case 2:
                Boolean acc3 = (Boolean) first;
                acc3.booleanValue();
                return acc3;
            case 3:
                return ((r30) first).r((p30) second);
            case 4:
                return ((r30) first).r((p30) second);
            case 5:
                return first;
            case 6:
                if (first == null) {
                    return null;
                }
                w2.c();
                return null;
            default:
                return (up2) first;
        }
    }
}
