/*
 * A BaseDescriptor whose extra value is computed lazily from a Computable; substitute rebuilds it
 * under a new owner, name and index.
 */
package unnamed;

import java.util.Objects;

public final class ParameterizedDescriptor extends BaseDescriptor {

    public final LazyValue lazyValue;

    public ParameterizedDescriptor(Owner containingDeclaration, BaseDescriptor original, int index, Annotations annotations, PathPart name, KotlinTypeBase type, boolean flag, boolean extraFlag, boolean isAnonymizable, KotlinTypeBase unpackedType, Variance visibility, Computable typeComputable) {

        super(containingDeclaration, original, index, annotations, name, type, flag, extraFlag, isAnonymizable, unpackedType, visibility);

        // This null check runs only after the super constructor has already received
        // containingDeclaration.
        containingDeclaration.getClass();
        LazyValue lazyValue = new LazyValue(typeComputable);
        this.lazyValue = lazyValue;
    }

    @Override
    public final BaseDescriptor substitute(Scope receiverType, PathPart name, int index) {
        Annotations annotations = Objects.requireNonNull(getAnnotations());
        KotlinTypeBase originalType = Objects.requireNonNull(getType());
        boolean flag = computeFlag();
        // The copy keeps the annotations, type, extraFlag, isAnonymizable and unpackedType, and
        // takes a fresh computeFlag() value. It drops the original link and resets visibility to
        // Variance.DEFAULT. Its lazy value comes from a callback that holds this descriptor.
        DescriptorCallback callback = new DescriptorCallback(12, this);
        return new ParameterizedDescriptor(receiverType, null, index, annotations, name, originalType, flag, extraFlag, isAnonymizable, unpackedType, Variance.DEFAULT, callback);
    }
}
