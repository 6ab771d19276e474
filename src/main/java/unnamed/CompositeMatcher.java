/*
 * Answers AnnotationGroup queries in one of three shapes, chosen once by kind: a flat list of
 * annotation entries, a list of child groups, or a single path. For kind 0 and kind 2, matches and
 * firstMatch are handed to AnnotationsUtil or answered by an equality check. For kind 1, each
 * query is spread across the child groups: matches asks each in turn, isEmpty requires all to be
 * empty, and iterator and firstMatch chain the groups' results in list order.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class CompositeMatcher implements AnnotationGroup {

    // 0 = plain list of entries, 1 = composite of groups, 2 = matches a single path.
    public final int kind;

    /**
     * A List when kind is 0 or 1 and a PathNode when kind is 2; every method casts it by kind, so
     * kind and payload must agree.
     */
    public final Object payload;

    /**
     * Builds a kind-1 composite whose payload is the given groups turned into a list by
     * ArgUtils.toList.
     */
    public CompositeMatcher(AnnotationGroup[] matchers) {
        this.kind = 1;
        List list = ArgUtils.toList(matchers);
        this.payload = list;
    }

    @Override
    public final boolean matches(PathNode pathNode) {
        switch (this.kind) {
            case 0:
                return AnnotationsUtil.hasMatch(this, pathNode);
            case 1:
                // getClass() throws NullPointerException for a null node before any group is
                // consulted.
                pathNode.getClass();
                Iterable iterable = (List) this.payload;
                iterable.getClass();
                // Returns true at the first group that matches, so later groups are skipped; an
                // empty group list gives false.
                for (AnnotationGroup group : (Iterable<AnnotationGroup>) iterable) {
                    if (group.matches(pathNode)) {
                        return true;
                    }
                }
                return false;
            default:
                return AnnotationsUtil.hasMatch(this, pathNode);
        }
    }

    @Override
    public final boolean isEmpty() {
        int i = this.kind;
        Object obj = this.payload;
        boolean z = false;
        switch (i) {
            case 0:
                return ((List) obj).isEmpty();
            case 1:
                List list = (List) obj;
                // A composite is empty when it has no groups or when every group reports empty;
                // the first non-empty group ends the scan with false.
                if (list == null || !list.isEmpty()) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        if (!((AnnotationGroup) it.next()).isEmpty()) {
                            return z;
                        }
                    }
                    return true;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public final Iterator iterator() {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 0:
                return ((List) obj).iterator();
            case 1:
                List list = (List) obj;
                list.getClass();
                // Each group is mapped to its items and then to their iterator, so entries come
                // out group by group in list order.
                ListSequence listSequence = new ListSequence(1, list);
                SharedLambdas groupItems = SharedLambdas.GROUP_ITEMS;
                FlatteningSequence flattened = new FlatteningSequence(listSequence, groupItems, IteratorLambdas.ITERATOR_OF);
                return new SequenceIterator(flattened);
            default:
                return NoElementsIterator.INSTANCE;
        }
    }

    @Override
    public final AnnotationEntry firstMatch(PathNode pathNode) {
        int i = this.kind;
        Object obj = this.payload;
        AnnotationEntry result = null;
        switch (i) {
            case 0:
                return AnnotationsUtil.findMatch(this, pathNode);
            case 1:
                pathNode.getClass();
                List list = (List) obj;
                list.getClass();
                // Each group is passed through a LookupFunction for pathNode, the results are
                // filtered with a KindFunction, and the first survivor is returned, or null when
                // none remain.
                ListSequence listSequence = new ListSequence(1, list);
                LookupFunction lookup = new LookupFunction(pathNode, 0);
                MappingSequence mapped = new MappingSequence(listSequence, lookup);
                KindFunction predicate = new KindFunction(22);
                FilteringSequence filtered = new FilteringSequence(mapped, false, predicate);
                SequenceIterator iterator = new SequenceIterator(filtered);
                return (AnnotationEntry) (iterator.hasNext() ? iterator.next() : null);
            default:
                pathNode.getClass();
                // A kind-2 matcher yields the shared DefaultAnnotation only for a node equal to
                // its own path; any other node gets null.
                if (pathNode.equals((PathNode) obj)) {
                    result = DefaultAnnotation.INSTANCE;
                }
                return result;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return ((List) this.payload).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Kind 0 and 1 need a List here, and kind 1 needs one holding AnnotationGroup objects.
     */
    public CompositeMatcher(int i, List list) {
        this.kind = i;
        this.payload = list;
    }

    public CompositeMatcher(PathNode pathNode) {
        this.kind = 2;
        pathNode.getClass();
        this.payload = pathNode;
    }

}
