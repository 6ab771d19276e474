/*
 * Holds one mutable ValueProvider, and every instance reports the same ElementKey, which is built
 * from this class.
 */
package unnamed;

public final class ProviderHolder implements KeyedElement {
    public static final ElementKey KEY = new ElementKey(ClassReferences.INSTANCE.forClass(ProviderHolder.class));
    public ValueProvider provider;

    @Override
    public final ElementKey getKey() {
        return KEY;
    }
}
