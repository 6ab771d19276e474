/*
 * Reduces a list of expressions to its smallest equivalent form: empty expressions are dropped,
 * composites are spliced into one list, and the result depends on how many parts remain.
 */
package unnamed;

import java.util.List;

public abstract class ExpressionMerger {
    /**
     * Merges the given expressions into one, dropping empty ones and flattening composites.
     * Returns the empty expression when nothing is left and the single remaining one unwrapped.
     */
    public static Expression merge(String name, List expressions) {
        ExpressionList subExpressions = new ExpressionList();

        for (Object element : expressions) {
            Expression nextExpression = (Expression) element;
            if (nextExpression != EmptyExpression.INSTANCE) {
                // Flattening goes one level deep: a composite's parts are added as they stand, so
                // nested composites or empties inside them are kept.
                if (!(nextExpression instanceof CompositeExpression)) {
                    subExpressions.add(nextExpression);
                } else {
                    CollectionUtils.addAll(subExpressions, ((CompositeExpression) nextExpression).parts);
                }
            }
        }

        // For example, [Empty, A, Composite(B, C)] leaves A, B, C and yields a new composite named
        // name over those three.
        switch (subExpressions.count) {
            case 0:
                return EmptyExpression.INSTANCE;

            case 1:
                return (Expression) subExpressions.get(0);

            default:
                return new CompositeExpression(name, (Expression[]) subExpressions.toArray(new Expression[0]));
        }
    }
}
