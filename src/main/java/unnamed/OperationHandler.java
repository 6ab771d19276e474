/*
 * What a double tap on a reader operation of the quick options runs: the operation itself, with
 * its result.
 */
package unnamed;

import java.util.function.BooleanSupplier;

public final class OperationHandler implements BooleanSupplier {
    public final QuickOptionsBuilder builder;
    public final ReaderOperation operation;
    public final int kind;

    public OperationHandler(QuickOptionsBuilder builder, ReaderOperation operation, int kind) {
        this.builder = builder;
        this.operation = operation;
        this.kind = kind;
    }

    @Override
    public final boolean getAsBoolean() {
        return builder.runAction(operation);
    }
}
