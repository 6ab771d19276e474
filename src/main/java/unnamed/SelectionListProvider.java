/*
 * Resolves the item list for a selection provider according to kind. Only kind 0 produces items:
 * it reads the SelectionState target and builds a one-element list for single or multi selection
 * mode.
 */
package unnamed;

import java.util.List;

public final class SelectionListProvider extends AbstractSelectionProvider {
    public final int kind;

    public SelectionListProvider(ParentContext parentContext, ProviderSpec providerSpec, int kind) {
        super(parentContext, providerSpec);
        this.kind = kind;
    }

    @Override
    public final List resolveItems() {
        List result = EmptyLists.EMPTY;

        // Any kind other than 0 returns the shared empty list.
        switch (kind) {
            case 0: {
                SelectionState state = (SelectionState) target;
                SelectionMode m = state.mode;

                // The flag passed to SelectionItemsBuilder.build is false for single mode and true
                // for multi mode; any other mode falls through to the empty list.
                if (NullChecks.isSame(m, SingleSelectionMode.DEFAULT)) {
                    return ListFactory.singletonList(SelectionItemsBuilder.build(state, false));
                }

                if (NullChecks.isSame(m, MultiSelectionMode.DEFAULT)) {
                    return ListFactory.singletonList(SelectionItemsBuilder.build(state, true));
                }

                return result;
            }
            default:
                return result;
        }
    }
}
