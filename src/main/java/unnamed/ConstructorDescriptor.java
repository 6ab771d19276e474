/*
 * Describes a reflected constructor as a function descriptor whose name is always "<init>".
 * Parameter types, generic parameter types and varargs are read from the constructor on every
 * call. Type parameters, annotations and visibility are computed once through Kotlin lazy values
 * in PUBLICATION mode. Under that mode concurrent first reads may each run the initializer, but
 * all callers see one published value. copy accepts only the DECLARATION level.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class ConstructorDescriptor extends DescriptorBase {
    public final Lazy typeParameters;
    public final Lazy annotations;
    public final Lazy visibility;

    public ConstructorDescriptor(
            DescriptorContext container,
            Constructor<?> constructor,
            Object obj) {
        super(
                container,
                constructor,
                obj,
                VisibilityLevel.DECLARATION);
        // ParameterInit index 0 computes type parameters and index 1 visibility, both from this
        // descriptor; annotations come from the container.
        this.typeParameters =
                LazyKt.lazy(
                        LazyThreadSafetyMode.PUBLICATION,
                        new ParameterInit(this, 0));
        this.annotations =
                LazyKt.lazy(
                        LazyThreadSafetyMode.PUBLICATION,
                        new AnnotationInit(container, 0));
        this.visibility =
                LazyKt.lazy(
                        LazyThreadSafetyMode.PUBLICATION,
                        new ParameterInit(this, 1));
    }

    @Override
    public final FunctionDescriptor copy(
            DescriptorContext container, VisibilityLevel visibility) {
        // Only DECLARATION is copied; any other level passes the "Constructors cannot have fake
        // overrides" message to HookDispatcher.throwArgumentWithText.
        if (visibility.equals(VisibilityLevel.DECLARATION)) {
            // The copy gets Annotations.EMPTY in place of the object this descriptor was built
            // with.
            return new ConstructorDescriptor(
                    container, getConstructor(), Annotations.EMPTY);
        }
        HookDispatcher.throwArgumentWithText(
                this, "Constructors cannot have fake overrides: ");
        return null;
    }

    @Override
    public final Type[] getGenericParameterTypes2() {
        return getConstructor().getGenericParameterTypes();
    }

    @Override
    public final TypeVariable[] getTypeParameters() {
        return (TypeVariable[]) typeParameters.getValue();
    }

    @Override
    public final Class[] getParameterTypes2() {
        return getConstructor().getParameterTypes();
    }

    @Override
    public final boolean isVarArgs2() {
        return getConstructor().isVarArgs();
    }

    /**
     * The base class holds the member, which the constructor always supplies as a Constructor, so
     * this cast holds.
     */
    public final Constructor getConstructor() {
        Member member = this.member;
        return (Constructor) member;
    }

    @Override
    public final String getDescriptor() {
        return ReflectionNames.signatureOf(getConstructor());
    }

    @Override
    public final String getName() {
        return "<init>";
    }

    @Override
    public final AnnotationSet getAnnotations() {
        return (AnnotationSet) this.annotations.getValue();
    }

    @Override
    public final VisibilityValue getVisibility() {
        return (VisibilityValue) this.visibility.getValue();
    }
}
