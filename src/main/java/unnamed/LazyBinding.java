/*
 * A FlowPublisher that builds its binding model lazily and answers every model, descriptor, get
 * and lookup request from that single lazy value. copyWith and createSibling both make a new
 * instance that keeps this one's scoped items but takes a new context and substitution, so each
 * copy builds its own model.
 */
package unnamed;

public class LazyBinding extends FlowPublisher implements PropertyAccessor {

    public LazyBinding(Context2 context2, ScopedItems scopedItems, TypeSubstitution2 typeSubstitution2) {
        // Calling getClass() on each argument throws NullPointerException for a null argument
        // before super is reached.
        context2.getClass();
        scopedItems.getClass();
        typeSubstitution2.getClass();
        super(context2, scopedItems, typeSubstitution2);
        LazyMode lazyMode = LazyMode.PUBLICATION;
        this.model = LazyFactory.lazy(lazyMode, new BindingInitializer(this, 0));
        // the second lazy value is created but not kept
        LazyFactory.lazy(lazyMode, new BindingInitializer(this, 1));
    }

    public final LazyValue model;

    @Override
    public final BindingModel getModel() {
        // The lazy value must produce a LazyBindingModel, because getModel, get and toDescriptor
        // all cast it to that type.
        return (LazyBindingModel) model.getValue();
    }

    public LazyBinding copyWith(Context2 context, TypeSubstitution2 substitution) {
        context.getClass();
        substitution.getClass();
        return new LazyBinding(context, getScopedItems(), substitution);
    }

    @Override
    public final Object get(Object obj) {
        return ((LazyBindingModel) model.getValue()).call(obj);
    }

    @Override
    public ParameterContainer createSibling(Context2 context, TypeSubstitution2 substitution) {
        return copyWith(context, substitution);
    }

    @Override
    public final Object lookup(Object key) {
        return get(key);
    }

    @Override
    public final BindingDescriptor toDescriptor() {
        return (LazyBindingModel) model.getValue();
    }

    public LazyBinding(Context2 context, String invokePrefix, String functionName, Object callback) {
        // Unlike the first constructor, this one checks no argument for null, and its substitution
        // is fixed to TypeSubstitution2.NONE.
        super(context, invokePrefix, functionName, null, callback, TypeSubstitution2.NONE);
        LazyMode lazyMode = LazyMode.PUBLICATION;
        this.model = LazyFactory.lazy(lazyMode, new BindingInitializer(this, 0));
        // the second lazy value is created but not kept
        LazyFactory.lazy(lazyMode, new BindingInitializer(this, 1));
    }
}
