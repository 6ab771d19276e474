/*
 * Computes one of two values for a function descriptor and its owning container, and the
 * constructor used picks which. With (container, holder), provide maps templates using the
 * container's receiver and parameters. With (holder, container), it builds a type from the
 * function's return type, the owner's parameters and the owner type.
 */
package unnamed;

public final class PropertyValueProvider implements ValueProvider {
    public final int caseIndex;
    public final Context2 descriptor;
    public final FunctionDescriptorHolder property;

    public PropertyValueProvider(Context2 abstractClassDescriptor, FunctionDescriptorHolder property) {
        this.caseIndex = 0;
        this.descriptor = abstractClassDescriptor;
        this.property = property;
    }

    @Override
    public final Object provide() {
        switch (this.caseIndex) {
            case 0:
                Context2 container = this.descriptor;
                FunctionDescriptorHolder property = this.property;
                Receiver receiver = null;
                if (container instanceof ClassContainer) {
                    // Only class containers supply a receiver, taken from their lazily computed
                    // class data. Other containers pass null.
                    receiver = ((ClassData) ((ClassContainer) container).lazyData.getValue()).receiver();
                }
                Receiver defaultReceiver = Receiver.DEFAULT;
                return TemplateMapper.mapTemplates(property.context.container, receiver, property, ListConversions.toList(container.parameters()));
            default:
                FunctionDescriptorHolder function = this.property;
                Context2 owner = this.descriptor;
                TypeRef returnType = function.context.returnType;
                // A missing return type is reported and then thrown as a NullPointerException, so
                // TypeFactory.create never receives null.
                if (returnType == null) {
                    NullChecks.reportNull("returnType");
                    throw null;
                }
                // The ReflectiveValueComputer wraps the same function, so the type can compute
                // further values from it later.
                return TypeFactory.create(returnType, ListConversions.toList(owner.parameters()), function.ownerType(), new ReflectiveValueComputer(2, function), 4);
        }
    }

    public PropertyValueProvider(FunctionDescriptorHolder function, Context2 container) {
        this.caseIndex = 1;
        this.property = function;
        this.descriptor = container;
    }
}
