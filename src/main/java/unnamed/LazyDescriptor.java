/*
 * A descriptor whose companion and default type are one value, computed on first use by
 * IndexedFunction with selector 13 and this descriptor in PUBLICATION mode. A copy gets the new
 * owner and source but keeps the qualified name, and it builds its own lazy value instead of
 * sharing this one.
 */
package unnamed;

public class LazyDescriptor extends BaseDescriptor {

    public final Lazy lazyValue;

    public LazyDescriptor(DeclarationContainer containing, QualifiedName fqName, DeclarationSource source) {
        // A null owner, name or source fails here, before the superclass constructor runs.
        containing.getClass();
        fqName.getClass();
        source.getClass();
        super(containing, fqName, source);
        IndexedFunction lazyCompute = new IndexedFunction(13, this);
        LazyMode publicationMode = LazyMode.PUBLICATION;
        Lazy computedLazy = DrawableFactory.createDrawable(publicationMode, lazyCompute);
        this.lazyValue = computedLazy;
    }

    @Override
    public CallableMember createSubstitutedCopy(DeclarationContainer newOwner, DeclarationSource kind) {
        LazyDescriptor copy = copyWith(newOwner, kind);
        return copy;
    }

    @Override
    public final CompanionDescriptor getCompanionDescriptor() {
        Object value = this.lazyValue.getValue();
        // Both getters return the same cached object cast to LazyCompanion.
        return (LazyCompanion) value;
    }

    @Override
    public final DescriptorType getDefaultType() {
        Object value = this.lazyValue.getValue();
        return (LazyCompanion) value;
    }

    public LazyDescriptor copyWith(DeclarationContainer newOwner, DeclarationSource kind) {
        newOwner.getClass();
        kind.getClass();
        QualifiedName storedName = this.getQualifiedName();
        LazyDescriptor lazy = new LazyDescriptor(newOwner, storedName, kind);
        return lazy;
    }
}
