/*
 * Resolves a type's classifier into two sides: a BranchEntry yields its first or second LeafEntry,
 * while a bare LeafEntry stands for both sides at once. Any other classifier goes to
 * ErrorThrower.fail, after which null is returned.
 */
package unnamed;

public abstract class SideResolver {
    public static final LeafEntry getFirstSide(KotlinTypeBase receiver) {
        NavigationEntry classifier = receiver.getClassifier();
        if (classifier instanceof BranchEntry) {
            return ((BranchEntry) classifier).first;
        }
        if (classifier instanceof LeafEntry) {
            return (LeafEntry) classifier;
        }
        ErrorThrower.fail();
        return null;
    }

    public static final LeafEntry getSecondSide(KotlinTypeBase receiver) {
        NavigationEntry classifier = receiver.getClassifier();
        if (classifier instanceof BranchEntry) {
            return ((BranchEntry) classifier).second;
        }
        if (classifier instanceof LeafEntry) {
            return (LeafEntry) classifier;
        }
        ErrorThrower.fail();
        return null;
    }
}
