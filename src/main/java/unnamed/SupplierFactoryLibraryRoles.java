/*
 * The roles of SupplierFactory that belong to library copies with no place in the running program:
 * the Guava-like immutable list, map and set builder suppliers. Their types are absent from the
 * tree, so these branches were taken out of SupplierFactory as they were written; nothing calls
 * this class and it stays out of the build.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.function.Supplier;

public final class SupplierFactoryLibraryRoles implements Supplier {
    public final int kind;

    public SupplierFactoryLibraryRoles(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 1: {
                ListSeed seed = ImmutableList.g;
                return new ListBuilder();
            }
            case 2: {
                MapSeed seed = MapSeed.EMPTY;
                return new MapBuilder();
            }
            case 3: {
                int seedValue = SetSeed.SEED_VALUE;
                return new SetBuilder();
            }
            default:
                return null;
        }
    }
}
