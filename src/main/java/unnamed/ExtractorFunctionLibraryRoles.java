/*
 * The role of ExtractorFunction that belongs to a library copy with no place in the running
 * program: reading the supertype list of a Kotlin reflection type constructor (kind 16). Nothing
 * builds ExtractorFunction with this kind, and the holder's error type (DefaultItem) is absent from
 * the tree, so this branch was taken out of ExtractorFunction as it was written; nothing calls
 * this class and it stays out of the build.
 */
package unnamed;

import java.util.function.Function;

public final class ExtractorFunctionLibraryRoles implements Function {
    public final int kind;

    public ExtractorFunctionLibraryRoles(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object arg0) {
        Object routed = switch (this.kind) {
            case 16: {
                ItemCollectionHolder holder = (ItemCollectionHolder) arg0;
                yield holder.items;
            }
            default: {
                yield null;
            }
        };
        return routed;
    }
}
