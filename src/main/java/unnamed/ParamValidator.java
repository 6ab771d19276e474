/*
 * Two descriptor checks picked by a kind code, each exposed as a shared instance, with a matching
 * failure message per kind. Kind 0 requires a callable's second parameter to accept a type built
 * from the class resolved for ClassKeys.R. Kind 1 rejects any parameter flagged by
 * AnnotationUtils.a or holding a non-null o.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class ParamValidator implements DescriptorCheck {
    /**
     * Kind 0: second-parameter type check.
     */
    public static final ParamValidator secondParamCheck = new ParamValidator(0);
    /**
     * Kind 1: per-parameter rejection check.
     */
    public static final ParamValidator varargsDefaultCheck = new ParamValidator(1);
    public final int kind;

    public ParamValidator(int i) {
        this.kind = i;
    }

    @Override
    public final boolean isValid(vz0 callableDescriptor) {
        switch (this.kind) {
            case 0:
                // Assumes at least two parameters; a shorter list throws IndexOutOfBoundsException
                // here.
                ValueParameter valueParameter = (ValueParameter) callableDescriptor.N().get(1);
                FqNameSet fqNameSet = ha2.d;
                valueParameter.getClass();
                int i = AnnotationUtils.a;
                TypeContext typeContext = TypeMappers.c(valueParameter);
                typeContext.getClass();
                fqNameSet.getClass();
                qn1 resolved = DescriptorResolver.a(typeContext, ClassKeys.R);
                // Null when ClassKeys.R does not resolve, which makes the check fail. Otherwise
                // the type is built from the resolved class with a single argument taken from its
                // l().g() list.
                uh2 expectedType = resolved == null ? null : wm4.b(ru2.h, resolved, kx.c(new SingleElementIterable((vv2) ListFactory.G(resolved.l().g()))));
                if (expectedType != null) {
                    ta1 parameterType = valueParameter.b();
                    parameterType.getClass();
                    // The parameter type is passed through TypeFlags.g with false before being
                    // compared with the expected type.
                    if (b45.g(expectedType, TypeFlags.g(parameterType, false))) {
                        return true;
                    }
                }
                return false;
            default:
                List parameters = callableDescriptor.N();
                parameters.getClass();
                // An empty parameter list passes at once.
                if (!parameters.isEmpty()) {
                    Iterator it = parameters.iterator();
                    while (it.hasNext()) {
                        ValueParameter valueParameter2 = (ValueParameter) it.next();
                        valueParameter2.getClass();
                        // One flagged parameter fails the whole callable.
                        if (AnnotationUtils.a(valueParameter2) || valueParameter2.o != null) {
                            return false;
                        }
                    }
                }
                return true;
        }
    }

    @Override
    public final String getMessage() {
        switch (this.kind) {
            case 0:
                return "second parameter must be of type KProperty<*> or its supertype";
            default:
                return "should not have varargs or parameters with default values";
        }
    }

    @Override
    public final String describeFailure(vz0 callableDescriptor) {
        switch (this.kind) {
            case 0:
                // Both kinds delegate in the same way, so the failure text comes from
                // ErrorHandler.a with this check and the descriptor.
                return ErrorHandler.a(this, callableDescriptor);
            default:
                return ErrorHandler.a(this, callableDescriptor);
        }
    }
}
