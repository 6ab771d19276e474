/*
 * Predicate chosen by a kind code and tied to one PathChain. Kind 0 asks an n9 about that chain,
 * and any other kind tests whether a given chain sits directly under it.
 */
package unnamed;

public final class FqNameMatcher implements gq0 {
    public final PathChain classId;
    public final int kind;

    public FqNameMatcher(PathChain pathChain, int i) {
        this.kind = i;
        this.classId = pathChain;
    }

    @Override
    public final Object y(Object obj) {
        PathChain classId = this.classId;
        switch (this.kind) {
            case 0:
                n9 annotations = (n9) obj;
                annotations.getClass();
                return annotations.e(classId);
            default:
                PathChain pathChain = (PathChain) obj;
                pathChain.getClass();
                // True only when the node's c() is false and the parent equals the stored chain,
                // so the stored chain itself never matches.
                return !pathChain.node.c() && pathChain.getParent().equals(classId);
        }
    }
}
