/*
 * Range node view exposing three state checks, a RangeSource and a target.
 */
package unnamed;

public interface RangeView extends ViewNode, SourceView {

    boolean isActive();

    boolean isEnabled();

    boolean isValid();

    @Override
    RangeSource getSource();

    RangeTarget getTarget();
}
