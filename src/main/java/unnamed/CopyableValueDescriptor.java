/*
 * Value parameter that holds a value computed on demand from a provider. copyWith rebuilds the
 * parameter under a new owning descriptor and index, and keeps its annotations, type and modifier
 * flags. The copy gets a fresh computer that refers back to this instance rather than the old
 * provider.
 */
package unnamed;

import java.util.Objects;

public final class CopyableValueDescriptor extends ValueParameter {

    public final SynchronizedLazy valueHolder;

    public CopyableValueDescriptor(RequestContext context, ValueParameter original, int index, Annotations annotations, Binding binding, TypeRef type, boolean declaresDefaultValue, boolean isCrossinline, boolean isNoinline, TypeRef varargElementType, Config config, ValueProvider valueProvider) {
        super(context, original, index, annotations, binding, type, declaresDefaultValue, isCrossinline, isNoinline, varargElementType, config);
        // Wrapping the provider defers calling it until the value is first requested through the
        // holder.
        this.valueHolder = new SynchronizedLazy(valueProvider);
    }

    @Override
    public final ValueParameter copyWith(SubstitutedDescriptor descriptor, Binding binding, int index) {
        Annotations annotations = Objects.requireNonNull(this.getAnnotations());
        TypeRef type = Objects.requireNonNull(this.getType());
        boolean declaresDefault = this.declaresDefaultValue();
        // The computer holds a reference to this parameter, so the copy's value is derived from
        // the source parameter.
        ReflectiveValueComputer computer = new ReflectiveValueComputer(12, this);
        // The copy records no original and uses Config.NONE, whatever this instance was built
        // with.
        return new CopyableValueDescriptor(descriptor, null, index, annotations, binding, type, declaresDefault, this.isCrossinline, this.isNoinline, this.varargElementType, Config.NONE, computer);
    }
}
