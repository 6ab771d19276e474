/*
 * A reflected type parameter identified by its name and owning container. The descriptor
 * constructor maps the descriptor's variance ordinals 0, 1 and 2 to INVARIANT, IN and OUT, and
 * wraps each upper bound in a TypeHolder. The explicit constructors take name and variance
 * directly and leave the upper-bound list unset. Equality and hashing use only name and container,
 * while toString prefixes the variance keyword.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TypeParameterImpl implements TypeParameterMarker, ClassifierMarker, ReflectedElement {
    public final Object container;
    public final LazyValue lazyType;
    public final String name;
    public final TypeParameterDescriptor original;
    /**
     * Assigned only by the descriptor constructor. getUpperBounds throws while it is still null.
     */
    public volatile List upperBoundList;
    public final Variance variance;

    public TypeParameterImpl(TypeParameterHolder container, TypeParameterDescriptor descriptor) {
        Variance variance;
        // Calling getClass is a null check: a null argument throws NullPointerException here.
        container.getClass();
        String name = descriptor.getName().asString();
        name.getClass();
        Variance2 variance2 = descriptor.getVariance();
        variance2.getClass();
        // Any ordinal other than 0 to 2 throws through ErrorThrower before any field is assigned.
        switch (variance2.ordinal()) {
            case 0:
                variance = Variance.INVARIANT;
                break;
            case 1:
                variance = Variance.IN;
                break;
            case 2:
                variance = Variance.OUT;
                break;
            default:
                ErrorThrower.throwInternal();
                throw null;
        }
        descriptor.isReified();
        this.container = container;
        // The lazy value is built in PUBLICATION mode from a LazyInitializer holding this
        // instance, so it is computed on first use rather than during construction.
        LazyInitializer initializer = new LazyInitializer(2, this);
        this.lazyType = LazyFactory.lazyOf(LazyMode.PUBLICATION, initializer);
        this.name = name;
        this.variance = variance;
        this.original = descriptor;
        Iterable<KotlinType> upperBounds = descriptor.getUpperBounds();
        upperBounds.getClass();
        // The list is presized from the upper bounds' size via sizeOrDefault before the bounds are
        // copied in order.
        ArrayList arrayList = new ArrayList(CollectionSizes.sizeOrDefault(upperBounds));
        Iterator<KotlinType> it = upperBounds.iterator();
        while (it.hasNext()) {
            KotlinType bound = it.next();
            arrayList.add(new TypeHolder(bound, 0));
        }
        this.upperBoundList = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TypeParameterImpl) {
            TypeParameterImpl typeParameterImpl = (TypeParameterImpl) obj;
            String str = typeParameterImpl.name;
            // Variance and bounds are ignored, so "T" on the same container is equal whether it is
            // in or out.
            if (ArrayUtils.objectsEqual(this.name, str) && ArrayUtils.objectsEqual(this.container, typeParameterImpl.container)) {
                return true;
            }
        }
        return false;
    }

    public final List getUpperBounds() {
        List list = this.upperBoundList;
        if (list != null) {
            return list;
        }
        ArrayUtils.throwUninitialized("upperBounds");
        throw null;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals. For example, a name hash of 84 and a container hash of 2 give 84
        // + 62 = 146.
        return this.name.hashCode() + this.container.hashCode() * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // INVARIANT adds no prefix, so T prints as "T", while OUT prints as "out T".
        switch (this.variance.ordinal()) {
            case 0:
                break;
            case 1:
                sb.append("in ");
                break;
            case 2:
                sb.append("out ");
                break;
            default:
                ErrorThrower.throwInternal();
                return null;
        }
        sb.append(this.name);
        return sb.toString();
    }

    public TypeParameterImpl(TypeParameterHolder container, String name, Variance variance) {
        // Delegates with a null descriptor. The null checks run only after the fields are already
        // assigned.
        this(null, container, name, variance);
        container.getClass();
        name.getClass();
    }

    /**
     * This constructor checks container but not name, and never sets upperBoundList.
     */
    public TypeParameterImpl(TypeParameterDescriptor typeParameterDescriptor, TypeParameterHolder container, String name, Variance variance) {
        container.getClass();
        this.container = container;
        LazyInitializer initializer = new LazyInitializer(2, this);
        this.lazyType = LazyFactory.lazyOf(LazyMode.PUBLICATION, initializer);
        this.name = name;
        this.variance = variance;
        this.original = typeParameterDescriptor;
    }
}
