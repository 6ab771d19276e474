/*
 * Shared singleton handle: dispose does nothing, c always declines with false, and toString
 * returns its class name.
 */
package unnamed;

public final class NonDisposableHandle implements DisposableHandle, cw
{
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public void dispose() {
    }


    @Override
    public boolean c(Throwable cause) {
        return false;
    }

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}
