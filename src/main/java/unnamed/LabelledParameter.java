/*
 * Represents a parameter of a ReflectCallable using a labelled entry. Its name, optional,
 * default-value and vararg answers are read from that entry, and its type is resolved lazily on
 * first request.
 */
package unnamed;

public final class LabelledParameter extends ParameterBase {
    public final LazyValue lazyType;

    public final ReflectCallable callable;
    public final LabelledList labelled;
    public final String name;

    public final int index;
    public final ParameterKind kind;

    public LabelledParameter(
        ReflectCallable callable,
        LabelledList labelled,
        int index,
        ParameterKind kind,
        TemplateSet templates
    ) {
        super();
        this.callable = callable;
        this.labelled = labelled;
        this.index = index;
        this.kind = kind;
        // Labels starting with "<" are synthetic and are not exposed as names
        this.name = TextReplacer.startsWith(labelled.label, "<", false) ? null : labelled.label;
        // In publication mode, concurrent first reads may each run the initializer, but only one
        // result is published.
        this.lazyType = LazyFactory.create(
            LazyMode.PUBLICATION,
            new LazyInitializer(15, this, templates, false)
        );
    }

    @Override
    public final ParameterType getType() {
        return (ParameterType) this.lazyType.getValue();
    }

    @Override
    public final boolean isOptional() {
        ReflectCallable callable = this.callable;
        // Only constructors, callables in a class container, or callables passing the support
        // check get an answer. Any other callable goes to ErrorThrower, with its container, name
        // and this parameter's name.
        if (!(callable instanceof ReflectConstructor)
            && !(callable.getContainer() instanceof ReflectClassContainer)
            && !CallableChecks.isSupportedCallable(callable)) {
            ErrorThrower.throwSlashError(
                new StringBuilder("Only constructors and top-level callables are supported for now: ")
                    .append(callable.getContainer()),
                callable.getName(),
                this.name
            );
            return false;
        }
        return ParameterFlags.DECLARES_DEFAULT_VALUE.isSet(ParameterFlags.PROPERTIES[54], this.labelled);
    }

    @Override
    public final boolean isVararg() {
        // A parameter counts as vararg exactly when the labelled entry has a non-null last
        // element.
        return this.labelled.last != null;
    }

    @Override
    public final ParameterContainer getCallable() {
        return this.callable;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean declaresDefaultValue() {
        return ParameterFlags.DECLARES_DEFAULT_VALUE.isSet(ParameterFlags.PROPERTIES[54], this.labelled);
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final ParameterKind getKind() {
        return this.kind;
    }
}
