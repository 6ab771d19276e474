/*
 * Supplies a registry entry for one side of a PairHolder: index 0 looks up owner.first and any
 * other index looks up owner.second, freshly on each get call.
 */
package unnamed;

public final class TypeFieldSupplier implements ValueSupplier {
    public final int index;
    public final PairHolder owner;

    public TypeFieldSupplier(PairHolder pairHolder, int i) {
        this.index = i;
        this.owner = pairHolder;
    }

    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return Registry.instance.lookup(this.owner.first);
            default:
                return Registry.instance.lookup(this.owner.second);
        }
    }
}
