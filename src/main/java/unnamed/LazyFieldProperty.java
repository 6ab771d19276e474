/*
 * Field-backed property whose getter accessor is built only when first requested, through a lazy
 * value bound to this instance. substitute makes a new property for the same field, receiver and
 * new substitution, which builds its own accessor afresh.
 */
package unnamed;

import java.lang.reflect.Field;

public final class LazyFieldProperty extends FieldDescriptorImpl implements Annotated {

    public final LazyValue lazyValue;

    public LazyFieldProperty(Context2 context, Field field, Object instance, TypeSubstitution2 substitution) {
        super(context, field, instance, substitution);
        LazyInitializer initializer = new LazyInitializer(22, this);
        // The initializer receives this instance, so the accessor it builds reflects this
        // property's field and substitution.
        this.lazyValue = LazyFactory.lazy(LazyMode.PUBLICATION, initializer);
    }

    @Override
    public final CompositeCallback getter() {
        return (ValueAccessor) this.lazyValue.getValue();
    }

    @Override
    public final ParameterContainer substitute(Context2 context, TypeSubstitution2 substitution) {
        // The lazy value is not carried over, so a substituted copy recomputes its accessor on
        // first use.
        return new LazyFieldProperty(context, this.getJavaField(), this.instance, substitution);
    }
}
