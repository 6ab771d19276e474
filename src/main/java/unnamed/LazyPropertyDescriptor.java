/*
 * Property descriptor whose property object is created lazily: the constructor stores a
 * PUBLICATION-mode lazy value built from a PropertyInitializer of kind 0. getTypeDescriptor,
 * getKind and getValue all read that one object.
 */
package unnamed;

public class LazyPropertyDescriptor extends PropertyBaseImpl implements ValueProperty {
    public final LazyValue lazyDescriptor;

    public LazyPropertyDescriptor(DeclarationContainer container, String name, Object receiver, FlagsHolder flagsHolder, SubstitutionSource source) {
        // Container, name, flags and source are null-checked before the superclass constructor
        // runs.
        container.getClass();
        name.getClass();
        flagsHolder.getClass();
        source.getClass();
        super(container, name, receiver, flagsHolder, source);
        PropertyInitializer initializer = new PropertyInitializer(this, 0);
        LazyMode lazyMode = LazyMode.PUBLICATION;
        this.lazyDescriptor = DrawableFactory.createDrawable(lazyMode, initializer);
        DrawableFactory.createDrawable(lazyMode, new PropertyInitializer(this, 1));
    }

    @Override
    public Substitutable substitute(DeclarationContainer container, SubstitutionSource source) {
        container.getClass();
        source.getClass();
        // The copy keeps the name and flags but always takes ReceiverMarker.NONE as its receiver,
        // whatever this descriptor was built with.
        ReceiverMarker receiver = ReceiverMarker.NONE;
        FlagsHolder flagsHolder = this.flags;
        return new LazyPropertyDescriptor(container, this.name, receiver, flagsHolder, source);
    }

    @Override
    public final PropertyGetter getTypeDescriptor() {
        return (DelegatedValueProperty) this.lazyDescriptor.getValue();
    }

    @Override
    public final Object getValue() {
        // Calls compute on the lazily obtained property on every call.
        return ((DelegatedValueProperty) this.lazyDescriptor.getValue()).compute();
    }

    @Override
    public final GetterRef getKind() {
        return (DelegatedValueProperty) this.lazyDescriptor.getValue();
    }
}
