/*
 * Scoped descriptor whose class descriptor is computed lazily, on the first getDescriptor call, by
 * an initializer bound to this instance in PUBLICATION mode.
 */
package unnamed;

public final class LazyJavaPackageFragment extends LazyDescriptorBase implements LazyScope {
    public final LazyValue lazyDescriptor;

    public LazyJavaPackageFragment(Context2 context, ScopedItems containingItems, TypeSubstitution2 typeSub) {
        super(context, containingItems, typeSub);
        LazyInitializer initializer = new LazyInitializer(11, this);
        lazyDescriptor = LazyFactory.create(LazyMode.PUBLICATION, initializer);
    }

    @Override
    public final LazyDescriptorBase copyWith(Context2 context, TypeSubstitution2 typeSub) {
        // copyWith and withContainer both build a fresh fragment over the same scoped items. The
        // lazy descriptor is therefore not shared and is computed again for the new context and
        // substitution.
        return new LazyJavaPackageFragment(context, getScopedItems(), typeSub);
    }

    @Override
    public final ClassDescriptorBase getDescriptor() {
        return (LazyClassDescriptor) lazyDescriptor.getValue();
    }

    @Override
    public final ParameterContainer withContainer(Context2 context, TypeSubstitution2 typeSub) {
        return new LazyJavaPackageFragment(context, getScopedItems(), typeSub);
    }
}
