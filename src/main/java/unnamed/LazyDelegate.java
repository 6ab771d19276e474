/*
 * Kotlin type wrapper whose real type is computed on first use by a SessionBase built from source
 * and transform. Member scope, arguments, attributes, group and nullability all forward to that
 * computed delegate. refine and unwrap also work lazily or through chains of wrappers.
 */
package unnamed;

import java.util.List;

public final class LazyDelegate extends KotlinType
{
    public final Parent source;
    public final ValueProvider transform;
    public final SessionBase lazyValue;
    
    public LazyDelegate(final Parent source, final ValueProvider transform) {
        source.getClass();
        this.source = source;
        this.transform = transform;
        this.lazyValue = new SessionBase(source, transform);
    }
    
    @Override
    public final Expression getMemberScope() {
        return this.getDelegate().getMemberScope();
    }
    
    @Override
    public final List getArguments() {
        return this.getDelegate().getArguments();
    }
    
    @Override
    public final TypeAttributes getAttributes() {
        return this.getDelegate().getAttributes();
    }
    
    @Override
    public final Groupable getGroup() {
        return this.getDelegate().getGroup();
    }
    
    @Override
    public final boolean isMarkedNullable() {
        return this.getDelegate().isMarkedNullable();
    }
    
    @Override
    public final KotlinType refine(final DefaultSource obj) {
        obj.getClass();
        // Builds a new lazy wrapper over the same source with a transform bound to obj and this,
        // so the refined type is also computed only when first needed.
        final LazyTransform lazyTransform = new LazyTransform(19, obj, this, false);
        return new LazyDelegate(this.source, lazyTransform);
    }
    
    @Override
    public final UnwrappedType unwrap() {
        KotlinType kotlinType;
        // Follows nested LazyDelegates until it reaches a non-lazy type, then casts it to
        // UnwrappedType; any other KotlinType fails the cast.
        for (kotlinType = this.getDelegate(); kotlinType instanceof LazyDelegate; kotlinType = ((LazyDelegate)kotlinType).getDelegate()) {}
        kotlinType.getClass();
        return (UnwrappedType)kotlinType;
    }
    
    public final KotlinType getDelegate() {
        return (KotlinType)this.lazyValue.get();
    }
    
    @Override
    public final String toString() {
        // Returns placeholder text while the status is NOT_COMPUTED or COMPUTING, so printing
        // never starts or re-enters the computation.
        if (this.lazyValue.status != Placeholder.NOT_COMPUTED && this.lazyValue.status != Placeholder.COMPUTING) {
            return this.getDelegate().toString();
        }
        return "<Not computed yet>";
    }
}
