/*
 * The spoken label of a reader operation in the quick options: its label string.
 */
package unnamed;

import java.util.function.Supplier;

public final class OperationAction implements Supplier {
    public final QuickOptionsBuilder builder;
    public final ReaderOperation operation;
    public final int kind;

    public OperationAction(QuickOptionsBuilder builder, ReaderOperation operation, int kind) {
        this.builder = builder;
        this.operation = operation;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return builder.hostContext.getString(operation.labelRes);
    }
}
