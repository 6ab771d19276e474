/*
 * Builds and caches what a deserialized callable exposes, reading every answer from the proto that
 * subclasses return from getProto. Annotations, context receivers, the extension receiver, type
 * parameters and value parameters sit behind lazy holders, and each getter reads its holder and
 * fails fast if the result is null. buildParameters assembles the full ordered parameter list:
 * instance receiver, context receivers, extension receiver, then value parameters. Modality and
 * visibility are mapped from proto enums on each call, except that a modality already stored in
 * info takes priority.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractCallableDescriptor extends AbstractDescriptorBase {
    /**
     * Each holder starts with a null first argument and a loader tagged with its own index, so one
     * loader class can serve several values; the getters below are the only readers shown.
     */
    public final SoftLazyValue annotationsLazy = LazyUtils.create(null, new SimpleLoader(this, 0));
    public final SoftLazyValue contextReceiversLazy = LazyUtils.create(null, new SimpleLoader(this, 1));
    public final SoftLazyValue extensionReceiverLazy;
    public final SoftLazyValue typeParametersLazy;
    public final SoftLazyValue valueParametersLazy = LazyUtils.create(null, new SimpleLoader(this, 2));

    public AbstractCallableDescriptor(final DeserializationContext context) {
        super(context);
        // These two loaders also need the deserialization context, so they can only be built here,
        // after super(context).
        this.extensionReceiverLazy = LazyUtils.create(null, new TypeParameterLoader(this, context, 0));
        this.typeParametersLazy = LazyUtils.create(null, new TypeParameterLoader(this, context, 1));
    }

    /**
     * Each descriptor's index is list.size() at the moment it is added, so indices follow
     * insertion order. For example, with a receiver, two context receivers, an extension receiver
     * and three value parameters, the indices are 0, 1–2, 3 and 4–6. When b is false, only value
     * parameters are added, starting at 0.
     */
    public final ArrayList buildParameters(final boolean b) {
        final CallableProtoBase proto = this.getProto();
        final ArrayList list = new ArrayList();
        if (b) {
            // A null result means the callable has no instance receiver, and no INSTANCE entry is
            // added.
            final ValueParamProto receiver = DescriptorUtils.findReceiver((AbstractDescriptorBase)this);
            if (receiver != null) {
                list.add(new ParameterDescriptorImpl(this, list.size(), ParameterKind.INSTANCE, new ReceiverSupplier(receiver, 0)));
            }
            // The name resolver and type list are taken from whichever proto kind is present. A
            // wrapper counts only when it wraps a FunctionProto. Any other case leaves pair2 null,
            // which yields no context receivers at all.
            Pair2 pair2;
            if (proto instanceof ClassProto) {
                final ClassProto classProto = (ClassProto)proto;
                pair2 = new Pair2(classProto.nameResolver, classProto.typeTable.typeList);
            }
            else if (proto instanceof FunctionProto) {
                final FunctionProto functionProto = (FunctionProto)proto;
                pair2 = new Pair2(functionProto.nameResolver, functionProto.typeTable.typeList);
            }
            else if (proto instanceof MemberWrapper) {
                final WrappedProto wrapped = ((MemberWrapper)proto).getWrapped();
                final FunctionProto functionProto = (wrapped instanceof FunctionProto) ? ((FunctionProto)wrapped) : null;
                pair2 = (functionProto == null) ? null : new Pair2(functionProto.nameResolver, functionProto.typeTable.typeList);
            }
            else {
                pair2 = null;
            }
            Collection empty;
            if (pair2 == null) {
                empty = CollectionUtils.EMPTY;
            }
            else {
                final NameResolver first = (NameResolver)pair2.first;
                final List list2 = (List)pair2.second;
                final Iterable contextReceiverProtos = proto.getContextReceiverProtos();
                final ArrayList parameters = new ArrayList(ListUtils.sizeOf(contextReceiverProtos));
                int n = 0;
                for (final Object element : contextReceiverProtos) {
                    final int next = n + 1;
                    // n can only be negative after the int counter wraps past Integer.MAX_VALUE,
                    // so more elements than an int can index stop here.
                    if (n < 0) {
                        CollectionChecks.throwIndexOverflow();
                        throw null;
                    }
                    final ValueParamProto valueParamProto = (ValueParamProto)element;
                    // The n-th context receiver's name comes from the n-th entry of the type list.
                    // That list therefore needs at least as many entries as there are context
                    // receivers, or get(n) throws.
                    parameters.add(new ParameterImpl(proto, null, n, valueParamProto.getAnnotations(), PathPart.of(first.getString(((ProtoReference)list2.get(n)).nameIndex)), valueParamProto.getReturnType(), false, false, false, null, ProtoDefaults.noFlags));
                    n = next;
                }
                empty = parameters;
            }
            // Each context receiver gets a provider that holds its position i in the built
            // collection, tagged 1. Value parameters below use tag 2 over the proto itself.
            for (int size = empty.size(), i = 0; i < size; ++i) {
                list.add(new ParameterDescriptorImpl(this, list.size(), ParameterKind.CONTEXT, new IndexedValueProvider(i, 1, empty)));
            }
            final ValueParamProto extensionReceiverProto = proto.getExtensionReceiverProto();
            if (extensionReceiverProto != null) {
                list.add(new ParameterDescriptorImpl(this, list.size(), ParameterKind.EXTENSION_RECEIVER, new ReceiverSupplier(extensionReceiverProto, 1)));
            }
        }
        for (int size2 = proto.getValueParameterList().size(), j = 0; j < size2; ++j) {
            list.add(new ParameterDescriptorImpl(this, list.size(), ParameterKind.VALUE, new IndexedValueProvider(j, 2, proto)));
        }
        // Sorting applies only with the feature on, a constructor proto and at least two entries.
        // The indices stored earlier are not renumbered, so after a sort they can differ from list
        // positions.
        if (FeatureFlags.isEnabled((AbstractDescriptorBase)this) && proto instanceof ConstructorDescriptor && list.size() > 1) {
            CollectionSorter.sort(list, new KeyComparator(9));
        }
        list.trimToSize();
        return list;
    }

    @Override
    public final boolean isEffectivelyPublic() {
        return NullChecks.areEqual(this.getProto().getVisibility(), (Object)PublicVisibility.INSTANCE);
    }

    @Override
    public final List getAnnotations() {
        final Object value = this.annotationsLazy.get();
        // getClass() on a null holder result throws NullPointerException here rather than
        // returning null to callers. The other getters repeat this check.
        value.getClass();
        return (List)value;
    }

    @Override
    public final List getContextReceiverParameters() {
        final Object value = this.contextReceiversLazy.get();
        value.getClass();
        return (List)value;
    }

    @Override
    public final ReceiverParameter getExtensionReceiverParameter() {
        final Object value = this.extensionReceiverLazy.get();
        value.getClass();
        return (ReceiverParameter)value;
    }

    @Override
    public final Modality getModality() {
        // A modality already set in info is returned as is. The proto is consulted only when it is
        // null.
        Modality instance = this.info.modality;
        if (instance != null) {
            return (Modality)instance;
        }
        final ModalityProto modality = this.getProto().getModality();
        modality.getClass();
        // Proto ordinals map as 0 FINAL, 1 SEALED, 2 OPEN and 3 ABSTRACT. Any other ordinal goes
        // to throwUnexpected, and null is returned only if that call returns.
        switch (modality.ordinal()) {
            default: {
                ErrorThrower.throwUnexpected();
                return null;
            }
            case 3: {
                instance = Modality.ABSTRACT;
                return (Modality)instance;
            }
            case 2: {
                instance = Modality.OPEN;
                return (Modality)instance;
            }
            case 1: {
                instance = Modality.SEALED;
                return (Modality)instance;
            }
            case 0: {
                instance = Modality.FINAL;
                return (Modality)instance;
            }
        }
    }

    /**
     * This supplies the proto that every method here reads. It is called again on each use rather
     * than being stored.
     */
    public abstract CallableProto getProto();

    @Override
    public final List getTypeParameters() {
        final Object value = this.typeParametersLazy.get();
        value.getClass();
        return (List)value;
    }

    @Override
    public final List getValueParameters() {
        final Object value = this.valueParametersLazy.get();
        value.getClass();
        return (List)value;
    }

    @Override
    public final Visibility getVisibility() {
        final ProtoVisibility visibility = this.getProto().getVisibility();
        if (visibility.equals(ProtoVisibilities.PUBLIC)) {
            return Visibility.PUBLIC;
        }
        if (visibility.equals(ProtoVisibilities.PROTECTED)) {
            return Visibility.PROTECTED;
        }
        if (visibility.equals(ProtoVisibilities.INTERNAL)) {
            return Visibility.INTERNAL;
        }
        // Both PRIVATE and PRIVATE_TO_THIS map to PRIVATE. Any visibility not listed in these
        // checks yields null.
        if (!visibility.equals(ProtoVisibilities.PRIVATE) && !visibility.equals(ProtoVisibilities.PRIVATE_TO_THIS)) {
            return null;
        }
        return Visibility.PRIVATE;
    }

    public abstract SourceElement getSource();
}
