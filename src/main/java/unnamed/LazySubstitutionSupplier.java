/*
 * Supplies a value derived from a TypeSource, chosen by kind. Kind 0 assembles a type from the
 * source's groupable and the arguments for its parameters. Kind 1 wraps the source's expression in
 * a ForwardingResolver, and any other kind wraps the source itself in a TypeSourceWrapper.
 */
package unnamed;

import java.util.List;

public final class LazySubstitutionSupplier implements ValueProvider {
    public final int kind;
    public final TypeSource source;

    public LazySubstitutionSupplier(TypeSource type, int kind) {
        this.kind = kind;
        this.source = type;
    }

    @Override
    public final Object provide() {
        int i = this.kind;
        TypeSource typeSource = this.source;
        switch (i) {
            case 0:
                Expression expression = typeSource.expression();
                RefinementCallback callback = new RefinementCallback(1, this);
                RawType rawType = TypeFlags.RAW;
                // A source that is an error type short-circuits to an UNABLE_TO_SUBSTITUTE_TYPE
                // error named by the source's text, before groupable is read.
                if (ErrorTypes.isError(typeSource)) {
                    return ErrorTypes.create(ErrorKind.UNABLE_TO_SUBSTITUTE_TYPE, new String[]{typeSource.toString()});
                }
                Groupable groupable = typeSource.groupable();
                // A null groupable or null expression is reported through TypeFlags.reportNull and
                // then thrown. Only when both exist does TypeAssembler run, with empty attributes
                // and a RefinementCallback that points back at this supplier.
                if (groupable == null) {
                    TypeFlags.reportNull(12);
                    throw null;
                } else if (expression != null) {
                    List arguments = TypeFlags.argumentsFor(groupable.parameters());
                    TypeAttributes.COMPANION.getClass();
                    return TypeAssembler.assemble(TypeAttributes.EMPTY, groupable, arguments, false, expression, callback);
                } else {
                    TypeFlags.reportNull(13);
                    throw null;
                }
            case 1:
                return new ForwardingResolver(typeSource.expression());
            default:
                return new TypeSourceWrapper(typeSource);
        }
    }
}
