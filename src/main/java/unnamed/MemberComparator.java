/*
 * Orders descriptors in one of two ways chosen by mode. Mode 0 treats both as g61 and compares the
 * names of their upper-bound classifiers. It takes the runtime class name through ri4.b for a u41
 * bound and the h field for an i61 bound. Any other mode renders both ta1 descriptors with the gq0
 * renderer and compares the resulting strings. Both use jz3.a for the comparison.
 */
package unnamed;

import java.util.Comparator;

public final class MemberComparator implements Comparator {
    public final int mode;
    public final Object object;

    public MemberComparator(int mode, Object object) {
        this.mode = mode;
        this.object = object;
    }

    @Override
    public final int compare(Object firstDescriptor, Object secondDescriptor) {
        int mode = this.mode;
        Object object = this.object;
        switch (mode) {
            case 0:
                {
                    // In mode 0, object is the member text used in the error report.
                    String member = (String) object;
                    j51 firstBound = ((g61) firstDescriptor).F();
                    int result = 0;
                    // A null bound on either side, or a bound of another kind, is reported through
                    // l52.n or l20.t; if those return, the comparison yields 0.
                    if (firstBound != null) {
                        Class classifierClass;
                        classify: {
                            String firstName;
                            if (firstBound instanceof u41) {
                                firstName = ri4.b((u41) firstBound).getName();
                            } else {
                                if (!(firstBound instanceof i61)) {
                                    classifierClass = firstBound.getClass();
                                    // The labelled block lets both unknown-kind cases share the
                                    // single l20.t report, which is given the offending bound's
                                    // class.
                                    break classify;
                                }
                                firstName = ((i61) firstBound).h;
                            }
                            j51 secondBound = ((g61) secondDescriptor).F();
                            if (secondBound == null) {
                                l52.n(member, "Upper bounds are always denotable. Upper bounds appear non-denotable for member: '");
                                return result;
                            }
                            String secondName;
                            if (secondBound instanceof u41) {
                                secondName = ri4.b((u41) secondBound).getName();
                                return jz3.a(firstName, secondName);
                            }
                            if (secondBound instanceof i61) {
                                secondName = ((i61) secondBound).h;
                                return jz3.a(firstName, secondName);
                            }
                            classifierClass = secondBound.getClass();
                        }
                        l20.t(y92.a.b(classifierClass), "Unknown upper bound classifier: ");
                    } else {
                        l52.n(member, "Upper bounds are always denotable. Upper bounds appear non-denotable for member: '");
                    }
                    return result;
                }
            default:
                {
                    ta1 first = (ta1) firstDescriptor;
                    gq0 renderer = (gq0) object;
                    // The getClass calls only force a NullPointerException for a null descriptor.
                    first.getClass();
                    String firstRendered = renderer.y(first).toString();
                    ta1 second = (ta1) secondDescriptor;
                    second.getClass();
                    return jz3.a(firstRendered, renderer.y(second).toString());
                }
        }
    }
}
