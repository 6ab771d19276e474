/*
 * AsyncStep that casts its input to Void and always throws the exception it was built with,
 * whatever kind it has, so the chain it sits in fails with that error.
 */
package unnamed;

public final class ThrowingFunction implements AsyncStep {

    public final int kind;

    public final Exception error;

    public ThrowingFunction(Exception exc, int i) {
        this.kind = i;
        this.error = exc;
    }

    @Override
    public final FutureResult apply(Object obj) throws Exception {
        int i = this.kind;
        Void ignored = (Void) obj;
        switch (i) {
            case 0:
                throw this.error;
            default:
                throw this.error;
        }
    }
}
