/*
 * Chain node keyed by an ArgumentChecker. Its stored value is kept in ExprRewriter's wrapped form,
 * so setValue wraps on the way in and getValue unwraps on the way out.
 */
package unnamed;

public final class ChainedTypedNode extends ChainNode {
    @Override
    public final int keyIndex(int mask) {
        // The bucket index comes from hashing the key with the table mask.
        return TableHashing.indexFor(mask, (ArgumentChecker) this.first);
    }

    @Override
    public final ChainNode copyWith(TokenStream next) {
        // Keeps this key and the still-wrapped value and swaps only the link, tagging the copy
        // with kind 3.
        return new ChainedTypedNode(this.first, this.value, next, 3);
    }

    @Override
    public final TokenStream setValue(ArgumentChecker newValue) {
        this.value = ExprRewriter.wrapNode(newValue);
        return this;
    }

    @Override
    public final ArgumentChecker getValue() {
        return ExprRewriter.unwrapNode(this.value);
    }

    public ChainedTypedNode(Object first, Object value, Object next, int kind) {
        super(first, value, next, kind);
    }
}
