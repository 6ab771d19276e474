/*
 * Unchecked error that carries only an integer code; ErrorThrower.throwCodedError throws it.
 */
package unnamed;

public final class CodedError extends RuntimeException {
    public final int code;

    public CodedError(int code) {
        this.code = code;
    }
}
